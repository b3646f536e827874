/*
 * Handles the yes button of the push question dialog: it stores push notifications as allowed,
 * then dismisses the dialog.
 */
package com.welravel.skymovies.notifications;

import android.view.View;

class YesClickListener implements View.OnClickListener {

	final PushNotificationDialogFragment dialog;
	
	YesClickListener(PushNotificationDialogFragment source) {
		dialog = source;
	}

	@Override
	public void onClick(View v) {
		dialog.preferences.setNotificationsAllowed(true);
		dialog.dismiss();
	}

}
