package com.welravel.skymovies.views;

/**
 * Interface definition for receiving callbacks on fling status.
 */
public interface FlingListener {
    /**
     * Triggered when the list view starts flinging.
     */
    void onFlingStart();

    /**
     * Triggered when the list view ends its fling operation.
     */
    void onFlingEnd();
}
