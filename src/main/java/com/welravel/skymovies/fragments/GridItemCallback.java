package com.welravel.skymovies.fragments;

/**
 * Callback used by a fragment to show a movie card after clicking an item on the parent grid
 */
public interface GridItemCallback {
    /**
     * Fired when an item in a movie grid is clicked to show its details
     *
     * @param index    index of item in grid
     * @param movieId  id of row in database for movie
     * @param category name of category displaying movie
     */
    public void onGridItemClicked(int index, long movieId, String category);
}
