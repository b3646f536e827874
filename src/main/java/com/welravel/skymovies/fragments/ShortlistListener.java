package com.welravel.skymovies.fragments;

/**
 * Called after the checkbox has flipped. shortlistId is the movie's external_id column.
 */
public interface ShortlistListener {
    /**
     * Fired when shortlist checkbox clicked and state has been changed
     *
     * @param movieId        movie db id
     * @param title          title of movie
     * @param shortlistId    external ID for shortlisting
     * @param checkboxSelect state of checkbox
     */
    void onShortlistChanged(long movieId, String title, String shortlistId, boolean checkboxSelect);
}
