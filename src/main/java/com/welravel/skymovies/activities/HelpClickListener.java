/*
 * On any dialog button press, refreshes the activity's movie adapter and resets its navigation,
 * then posts a runnable on this thread's looper that opens the partner help link 50 ms later.
 */
package com.welravel.skymovies.activities;

import android.content.DialogInterface;
import android.os.Handler;

class HelpClickListener implements DialogInterface.OnClickListener {
	final MovieActivity activity;
	
	HelpClickListener(MovieActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.refreshMovieAdapter();
        activity.resetNavigation();

        // Launch the help link after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new PartnerHelpRunnable(this), 50);
    }
}
