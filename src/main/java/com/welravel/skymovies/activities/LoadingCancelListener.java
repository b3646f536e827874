/*
 * Closes the loading activity when its dialog is cancelled rather than answered with a button.
 */
package com.welravel.skymovies.activities;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final LoadingActivity activity;
	
	LoadingCancelListener(LoadingActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onCancel(DialogInterface dialog) {
    	activity.finish();
    }
}
