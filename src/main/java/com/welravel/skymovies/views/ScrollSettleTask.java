package com.welravel.skymovies.views;

/**
 * Task run shortly after a scroll starts; tells the fling listener
 * that the fling has ended if no fling is in progress.
 *
 */
class ScrollSettleTask implements Runnable {
    
    final ScrollableGridView view;
    
    ScrollSettleTask(ScrollableGridView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.flingListener != null) {
            if (!view.flingHelper.isFlinging()) {
                view.flingListener.onFlingEnd();
            }
        }
    }
}
