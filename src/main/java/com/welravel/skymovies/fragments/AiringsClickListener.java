/*
 * Opens AiringsActivity when the card's DogCardClickListener fires, handing over the fragment's
 * movie id, way-to-watch value and category name as intent extras.
 */
package com.welravel.skymovies.fragments;

import android.content.Intent;

import com.welravel.skymovies.activities.AiringsActivity;
import com.welravel.skymovies.views.DogCardClickListener;

class AiringsClickListener implements DogCardClickListener {
    final CardDetailFragment fragment;

    AiringsClickListener(CardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDogCardClick() {
        Intent intent = new Intent(this.fragment.getActivity(), AiringsActivity.class);
        // The fragment fields are read at click time, so the extras reflect whatever movie the
        // fragment shows then. The receiving side must use these exact key strings, including the
        // AiringActivity prefix.
        intent.putExtra("com.welravel.skymovies.activities.AiringActivity.EXTRA_MOVIE_ID", this.fragment.movieId);
        intent.putExtra("com.welravel.skymovies.activities.AiringActivity.EXTRA_MOVIE_WAY_TO_WATCH", this.fragment.wayToWatch);
        intent.putExtra("com.welravel.skymovies.activities.AiringActivity.EXTRA_CATEGORY_NAME", this.fragment.categoryName);
        this.fragment.startActivity(intent);
    }
}
