package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads a shortlist pager (category 1000) when a movie leaves the shortlist, so the removed
 * movie's card goes.
 */
class ShortlistUpdateReceiver extends BroadcastReceiver {
    final MoviePagerFragment fragment;

    ShortlistUpdateReceiver(MoviePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing SHORTLIST_ACTION reads as an addition, which changes nothing here.
        if (!intent.getBooleanExtra("SHORTLIST_ACTION", true) && fragment.categoryId == 1000L) {
            fragment.loadMovies();
        }
    }
}
