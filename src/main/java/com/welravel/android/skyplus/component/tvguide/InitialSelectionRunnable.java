/*
 * Applies the data model's saved scroll position to the listings and scrolls there, and the loaded
 * flag makes any later run do nothing.
 */
package com.welravel.android.skyplus.component.tvguide;

class InitialSelectionRunnable implements Runnable {

    final TvGuideView guideView;

    InitialSelectionRunnable(TvGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void run() {
        if (!guideView.loaded) {
            int scrollPosition = guideView.dataModel.getScrollPosition();
            guideView.gridListings.setSelection(scrollPosition);
            guideView.loaded = true;
            guideView.scrollToPosition(scrollPosition);
        }
    }

}
