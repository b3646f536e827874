/*
 * Keeps the fragment's skyplus record control in step with remote-record broadcasts. Started and
 * complete broadcasts apply only when their movie-id extra equals the fragment's movieId, while
 * cancelled and error broadcasts apply to any movie and reapply the state that matches the
 * checkbox's current selection.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welravel.skymovies.R;

class RecordStatusReceiver2 extends BroadcastReceiver {
    final CardDetailFragment fragment;

    RecordStatusReceiver2(CardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logging only; it compares the broadcast's movie id with the fragment's.
        if (intent.hasExtra("com.welravel.skymovies.EXTRA_MOVIE_ID")) {
            Log.d("MovieCardImage", String.valueOf(intent.getLongExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", 0)) + " " + this.fragment.movieId);
        }
        // getAction() is expected to be non-null. A missing id extra reads as 0, so it would match
        // only a fragment whose movieId is 0.
        if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED") && intent.getLongExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", 0) == this.fragment.movieId) {
            this.fragment.skyplusText.setText(this.fragment.getString(R.string.sending));
        } else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE") && intent.getLongExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", 0) == this.fragment.movieId) {
            // A complete broadcast that carries android.intent.extra.TEXT sets the false state;
            // one without it sets the true state.
            if (intent.hasExtra("android.intent.extra.TEXT")) {
                this.fragment.setSkyplusState(false);
            } else {
                this.fragment.setSkyplusState(true);
            }
        } else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED")) {
            this.fragment.setSkyplusState(this.fragment.skyplusCheckbox.isSelected());
        } else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR")) {
            this.fragment.setSkyplusState(this.fragment.skyplusCheckbox.isSelected());
        }
    }
}
