/*
 * Forwards a watch click to the fragment's pageListener, and does nothing when none is set. It
 * passes the movie id, the way to watch and the source category name.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class WatchClickListener implements View.OnClickListener {
    final MovieCardFragment fragment;

    WatchClickListener(MovieCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.pageListener != null) {
            fragment.pageListener.onWatchSelected(fragment.movieId, fragment.wayToWatch, fragment.categoryName);
        }
    }
}
