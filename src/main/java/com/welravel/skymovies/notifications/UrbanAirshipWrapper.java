/*
 * Implements PushNotificationService on top of the push library. The opt-in answer is kept in
 * default shared preferences under push_notification_opt_in_key, while delivery and sound calls go
 * to the library through ap. enablePushNotifications runs initialise when the static initialised
 * flag is still false, then applies the stored opt-in. disablePushNotifications and both sound
 * methods call the library without checking that flag.
 */
package com.welravel.skymovies.notifications;

import android.app.Application;
import android.preference.PreferenceManager;
import android.util.Log;

import com.urbanairship.a_2;
import com.urbanairship.ap;

public class UrbanAirshipWrapper implements PushNotificationService {

	/**
	 * This is static, so every wrapper, including the one each dialog creates, shares a single
	 * start-up state; only UrbanAirshipInitListener's callback sets it to true.
	 */
	static boolean initialised = false;
	private Application application;
	private boolean developmentMode;

	public UrbanAirshipWrapper(Application application, boolean developmentMode) {
		this.application = application;
		this.developmentMode = developmentMode;
	}

	@Override
	public void enablePushNotifications() {
		Log.d("UrbanAirshipWrapper", "enablePushNotifications");

		if (!initialised) {
			initialise(application);
		}

		// This passes the stored opt-in rather than a fixed true, so after a no answer it passes
		// false.
		ap.a().m().a(areNotificationsAllowed());
	}

	public void initialise(Application application) {
		Log.d("UrbanAirshipWrapper", "initialise");

		a_2 options = new a_2();
		options.c = "AIRSHIP_CREDENTIAL_PLACEHOLDER_1";
		options.d = "AIRSHIP_CREDENTIAL_PLACEHOLDER_2";
		options.a = "AIRSHIP_CREDENTIAL_PLACEHOLDER_3";
		options.b = "AIRSHIP_CREDENTIAL_PLACEHOLDER_4";
		options.l = developmentMode;
		options.h = "SENDER_ID_PLACEHOLDER";

		// The listener given here is what sets initialised, so the flag stays false until its
		// callback runs.
		ap.a(application, options, new UrbanAirshipInitListener(this, application));
	}

	@Override
	public void setNotificationsAllowed(boolean enabled) {
		Log.d("UrbanAirshipWrapper", "setNotificationsAllowed = " + enabled);

		// commit writes synchronously, so a following areNotificationsAllowed reads the new value.
		PreferenceManager.getDefaultSharedPreferences(application).edit()
				.putBoolean("push_notification_opt_in_key", enabled).commit();
	}

	@Override
	public void disablePushNotifications() {
		Log.d("UrbanAirshipWrapper", "disablePushNotifications");
		ap.a().m().a(false);
	}

	@Override
	public void setSoundEnabled(boolean enabled) {
		Log.d("UrbanAirshipWrapper", "setNotificationSoundEnabled = " + enabled);
		ap.a().m().b(enabled);
	}

	@Override
	public boolean areNotificationsAllowed() {
		// This defaults to false when the key was never written, for example before either dialog
		// has stored an answer.
		boolean value = PreferenceManager.getDefaultSharedPreferences(application).getBoolean("push_notification_opt_in_key", false);
		Log.d("UrbanAirshipWrapper", "areNotificationsAllowed = " + value);
		return value;
	}

	@Override
	public boolean isSoundAllowed() {
		// Unlike the opt-in, the sound state is read from the library rather than from shared
		// preferences.
		boolean value = ap.a().m().p();
		Log.d("UrbanAirshipWrapper", "isNotificationSoundAllowed = " + value);
		return value;
	}
}
