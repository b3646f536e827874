/*
 * When run, asks the grid's adapter, if set, to load data starting from the first visible
 * position.
 */
package com.welravel.android.skyplus.component.tvguide;

class ScrollPositionRunnable implements Runnable {
    final GridListingsView view;

    ScrollPositionRunnable(GridListingsView gridView) {
        view = gridView;
    }

    @Override
    public void run() {
        if (view.adapter != null) {
            view.adapter.selectPosition(view.getFirstVisiblePosition());
        }
    }
}
