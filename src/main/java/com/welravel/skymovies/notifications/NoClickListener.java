/*
 * Handles the no button of the push question dialog: it stores push notifications as not allowed,
 * then dismisses the dialog.
 */
package com.welravel.skymovies.notifications;

import android.view.View;

class NoClickListener implements View.OnClickListener {

	final PushNotificationDialogFragment dialog;

	NoClickListener(PushNotificationDialogFragment source) {
		dialog =source;
	}
	
	@Override
	public void onClick(View v) {
		dialog.preferences.setNotificationsAllowed(false);
		dialog.dismiss();
	}

}
