package com.welravel.skymovies.views;

/**
 * Handles scroll events raised by the scrollable grid view.
 */
public interface ScrollListener {

    /**
     * Invoked when the scrollable grid view is scrolled.
     * 
     * @param dx
     *            The amount scrolled in the x axis direction.
     * @param dy
     *            The amount scrolled in the y axis direction.
     */
    void onScrolled(int dx, int dy);
}
