/*
 * Sets the movie card's shortlist checkbox from a shortlist update broadcast whose external movie
 * id equals fragment.shortlistMovieId. TextUtils.equals treats two nulls as equal, so while
 * shortlistMovieId is null a broadcast without that extra also matches. The new selection comes
 * from SHORTLIST_ACTION and defaults to false.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ShortlistReceiver extends BroadcastReceiver {

    final MovieCardFragment fragment;

    ShortlistReceiver(MovieCardFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.welravel.skymovies.ACTION_SHORTLIST_UPDATED")) {
            if (TextUtils.equals(intent.getStringExtra("SHORTLIST_EXTERNAL_MOVIE_ID"), fragment.shortlistMovieId)) {
                fragment.shortlistCheckbox.setSelected(intent.getBooleanExtra("SHORTLIST_ACTION", false));
            }
        }
    }

}
