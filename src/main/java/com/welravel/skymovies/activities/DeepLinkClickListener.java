/*
 * Closes the deep-link parsing activity when any dialog button is pressed; the button index is
 * ignored.
 */
package com.welravel.skymovies.activities;

import android.content.DialogInterface;

class DeepLinkClickListener implements DialogInterface.OnClickListener {
	final DeepLinkParserActivity activity;
	
	DeepLinkClickListener(DeepLinkParserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
