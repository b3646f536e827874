/*
 * Retries by refreshing the activity's movie adapter and then resetting its navigation when any
 * dialog button is pressed.
 */
package com.welravel.skymovies.activities;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final MovieActivity activity;
	
	RetryClickListener(MovieActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.refreshMovieAdapter();
        activity.resetNavigation();
    }
}
