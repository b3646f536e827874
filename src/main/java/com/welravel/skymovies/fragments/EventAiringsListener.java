/*
 * Opens the airings screen for the event shown by the owning fragment when its status card is
 * tapped, building the intent from the fragment's activity and its eventDetail field.
 */
package com.welravel.skymovies.fragments;

import android.content.Intent;

import com.welravel.skymovies.activities.GenericAiringsActivity;
import com.welravel.skymovies.views.DogCardClickListener;

class EventAiringsListener implements DogCardClickListener {

    final EventCardDetailFragment fragment;

    EventAiringsListener(EventCardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDogCardClick() {
        Intent intent = GenericAiringsActivity.createIntent(fragment.getActivity(), fragment.eventDetail);
        fragment.startActivity(intent);
    }
}
