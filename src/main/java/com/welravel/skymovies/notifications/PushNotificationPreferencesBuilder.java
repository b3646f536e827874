/*
 * Builds a checkbox dialog for two push settings: allowing notifications and playing the
 * notification sound. The constructor creates a push service, reads both current values to
 * pre-tick the list, and wires up PreferenceChoiceListener. That listener writes each tick to the
 * same service straight away through the package-visible preferences field.
 */
package com.welravel.skymovies.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

public class PushNotificationPreferencesBuilder extends AlertDialog.Builder {
	
	/**
	 * This is created before the constructor sets preferences; the listener reads that field only
	 * when an item is ticked, which is after construction.
	 */
	final DialogInterface.OnMultiChoiceClickListener choiceListener = new PreferenceChoiceListener(this);
	
	private StreamingApplication app; 
	private Context context;
	
	PushNotificationService preferences;
	
	public PushNotificationPreferencesBuilder(Context context){
		super(context);
		this.context = context;
		app = (StreamingApplication) this.context.getApplicationContext();
		
		this.setTitle(R.string.notification_preferences);
		
		final String[] choices = new String[2];
		choices[0] = context.getString(R.string.allow_push_notifications);
		choices[1] = context.getString(R.string.play_notification_sound);
		

		boolean developmentMode = true;
		preferences =new UrbanAirshipWrapper(app, developmentMode);
		
		final boolean[] initialSelection = new boolean[2];
		initialSelection[0] = false;
		initialSelection[1] = false;
		
		// The index order must match choices and PreferenceChoiceListener: 0 is the opt-in and 1
		// is the sound.
		initialSelection[0] = preferences.areNotificationsAllowed();
		initialSelection[1] = preferences.isSoundAllowed();
				
		this.setMultiChoiceItems(choices, initialSelection, choiceListener);
		// OK has no listener and only closes the dialog, since each tick is already saved.
		this.setPositiveButton(android.R.string.ok, null);
		
	}

}
