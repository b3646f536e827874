/*
 * On any dialog button press, opens the partner help URL from the app's config model with an
 * ACTION_VIEW intent. The intent is started from the supplied context rather than from the held
 * activity.
 */
package com.welravel.skymovies.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

class PartnerHelpClickListener implements DialogInterface.OnClickListener {
	final MovieActivity activity;
	final Context context;
	
	PartnerHelpClickListener(MovieActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StreamingApplication.getConfigModel().configUrl.partnerHelpUrl));
        context.startActivity(intent);
    }
}
