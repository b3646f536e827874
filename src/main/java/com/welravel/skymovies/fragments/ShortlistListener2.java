/*
 * Callback that receives watch selections forwarded by MoviePagerFragment.
 */
package com.welravel.skymovies.fragments;

public interface ShortlistListener2 {
    void onShortlistChanged(long movieId, String imdbId, String title);
}
