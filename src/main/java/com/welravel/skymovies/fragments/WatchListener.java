package com.welravel.skymovies.fragments;

/**
 * Notified with movie, way to watch and category when Watch is tapped.
 */
public interface WatchListener {
    /**
     * Fired when the watch option is clicked
     *
     * @param movieId      movie db id
     * @param wayToWatch   way to watch the movie
     * @param categoryName name of category the movie was selected from
     */
    void onWatchSelected(long movieId, String wayToWatch, String categoryName);
}
