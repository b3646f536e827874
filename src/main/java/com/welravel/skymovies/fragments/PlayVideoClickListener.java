/*
 * On click, builds a VideoActivity intent from the MovieCardFragment's movie id, trailer URL and
 * title, path and the movie-card module type. It then starts that intent from the fragment's
 * activity to play the trailer.
 */
package com.welravel.skymovies.fragments;

import android.content.Intent;
import android.view.View;

import com.welravel.skymovies.activities.VideoActivity;
import com.welravel.skymovies.analytics.ModuleType;

class PlayVideoClickListener implements View.OnClickListener {
    final MovieCardFragment fragment;

    PlayVideoClickListener(MovieCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent launchIntent = VideoActivity.newIntent(fragment.getActivity(), fragment.movieId,
                fragment.trailerUrl, fragment.trailerCode, fragment.path, ModuleType.MOVIE_CARD);
        fragment.getActivity().startActivity(launchIntent);
    }
}
