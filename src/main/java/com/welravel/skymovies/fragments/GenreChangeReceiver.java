/*
 * Reloads the grid fragment when a genre broadcast carries a genre different from the one it
 * holds. It first clears the shared forceReload flag so that load is not forced. A repeated genre
 * changes nothing.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GenreChangeReceiver extends BroadcastReceiver {
    final MovieGridFragment fragment;

    GenreChangeReceiver(MovieGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean reload = false;
        String action = intent.getAction();
        if (action.equals("com.welravel.skymovies.ACTION_GENRE_CHANGED")) {
            String genre = intent.getStringExtra("com.welravel.skymovies.EXTRA_GENRE_ID");
            if (!genre.equals(fragment.genre)) {
                reload = true;
                fragment.genre = genre;
            }
        } else {
            return;
        }

        // Only a changed genre sets reload, so duplicate broadcasts cost no query.
        if (reload) {
            MovieGridFragment.forceReload = false;
            fragment.loadMovies();
        }
    }
}
