/*
 * Opens the configured partner help URL with ACTION_VIEW from the help listener's activity; the
 * URL is read when run executes, not when it is posted.
 */
package com.welravel.skymovies.activities;

import android.content.Intent;
import android.net.Uri;

import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

class PartnerHelpRunnable implements Runnable {
	final HelpClickListener listener;
	
	PartnerHelpRunnable(HelpClickListener listener) {
		this.listener = listener;
	}
	
    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StreamingApplication.getConfigModel().configUrl.partnerHelpUrl));
        listener.activity.startActivity(intent);
    }
}
