/*
 * Closes the deep-link parsing activity when its dialog is cancelled rather than answered with a
 * button.
 */
package com.welravel.skymovies.activities;

import android.content.DialogInterface;

class DeepLinkCancelListener implements DialogInterface.OnCancelListener {
	final DeepLinkParserActivity activity;
	
	DeepLinkCancelListener(DeepLinkParserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
