/*
 * Closes the loading activity when any dialog button is pressed; the button index is ignored.
 */
package com.welravel.skymovies.activities;

import android.content.DialogInterface;

class LoadingClickListener implements DialogInterface.OnClickListener {
	final LoadingActivity activity;
	
	LoadingClickListener(LoadingActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public void onClick(DialogInterface dialog, int which) {
    	activity.finish();
	}
}
