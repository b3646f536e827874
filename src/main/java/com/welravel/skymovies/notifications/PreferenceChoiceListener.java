/*
 * Passes ticks in the preferences dialog's two-item list on to the push settings. Position 0
 * stores the opt-in and position 1 switches the notification sound; any other index is ignored.
 */
package com.welravel.skymovies.notifications;

import android.content.DialogInterface;

class PreferenceChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	final PushNotificationPreferencesBuilder dialog;

	PreferenceChoiceListener(PushNotificationPreferencesBuilder source) {
		dialog = source;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

		if(which == 0){
			this.dialog.preferences.setNotificationsAllowed(isChecked);
		} else if (which == 1) {
			this.dialog.preferences.setSoundEnabled(isChecked);
		}

	}

}
