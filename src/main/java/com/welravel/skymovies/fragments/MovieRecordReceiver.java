/*
 * Updates the movie card's record label and checkbox from remote-record broadcasts whose movie id
 * equals the fragment's movieId. STARTED shows the sending text, COMPLETE sets recorded or not by
 * the presence of EXTRA_TEXT, and CANCELLED or ERROR re-apply the current selection.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welravel.skymovies.R;

class MovieRecordReceiver extends BroadcastReceiver {

    final MovieCardFragment fragment;

    MovieRecordReceiver(MovieCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("com.welravel.skymovies.EXTRA_MOVIE_ID")) {
            // Logs the broadcast's id beside the card's id, but only when the extra is present.
            Log.d("MovieCardImage", intent.getLongExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", 0) + " " + fragment.movieId);
        }
        // A missing movie id extra reads as 0, so such a broadcast only matches a card whose
        // movieId is 0.
        if (intent.getLongExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", 0) == fragment.movieId) {
            if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED")) {
                fragment.skyplusTextView.setText(fragment.getString(R.string.sending));
            } else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE")) {
                if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                    //failure
                    fragment.updateRecordState(false);
                } else {
                    //success
                    fragment.updateRecordState(true);
                }
            } else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED")) {
                // Re-applying the unchanged selection resets the label that STARTED replaced with
                // the sending text.
                fragment.updateRecordState(fragment.skyplusCheckbox.isSelected());
            } else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR")) {
                fragment.updateRecordState(fragment.skyplusCheckbox.isSelected());
            }
        }
    }
}
