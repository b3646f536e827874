/*
 * Forwards taps on the event card's record checkbox to the fragment's autoRecord, which checks
 * sign-in and the current record state before starting.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class EventRecordClickListener implements View.OnClickListener {

    final EventCardDetailFragment fragment;

    EventRecordClickListener(EventCardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.autoRecord();
    }
}
