package com.welravel.skymovies.fragments;

/**
 * Callback used by a fragment containing a movie grid to update a list of movie cards in a pager
 */
public interface GridLoadCallback {
    /**
     * Fired when the fragment starts to fill its adapter with a new cursor.
     * Can be used to dismiss a fragment if the cards in it are no longer needed.
     */
    public void onLoadStarted();

    /**
     * Fired when the fragment has loaded movies into its adapter.
     * Can be used to reload cards for a fragment with the new data set.
     *
     * @param position     index of cursor to show
     * @param numberOfCards number of items to display
     */
    public void onItemsLoaded(int position, int numberOfCards);
}
