/*
 * Loads nothing itself on a shortlist broadcast. It sets the shared forceReload flag and marks a
 * refresh pending, which the grid fragment's onResume checks.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welravel.skymovies.activities.MovieActivity;

class ShortlistChangeReceiver extends BroadcastReceiver {
    final MovieGridFragment fragment;

    ShortlistChangeReceiver(MovieGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a false SHORTLIST_ACTION extra acts; a missing extra defaults to true and is
        // ignored.
        if (!intent.getBooleanExtra("SHORTLIST_ACTION", true)) {
            MovieGridFragment.forceReload = true;
            MovieActivity.setRefreshPending(true);
        }
    }
}
