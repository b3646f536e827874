/*
 * Receives push library events and writes each one to the log at info level, tagged with the
 * class's simple name. Besides logging, one override starts LoadingActivity in a new task and
 * returns true, and the button override returns false. The override that takes a message and an id
 * and returns nothing calls the base implementation first.
 */
package com.welravel.skymovies.notifications;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welravel.skymovies.activities.LoadingActivity;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

public class UrbanAirshipIntentReceiver extends BaseIntentReceiver {

	private static final String LOG_TAG = UrbanAirshipIntentReceiver.class
			.getSimpleName();

	@Override
	protected void a(Context context) {
		Log.i(LOG_TAG, "Channel Registration Failed");
	}

	@Override
	protected void a(Context context, PushMessage message) {
		Log.i(LOG_TAG, "Background Push Received : " + message);
	}

	@Override
	protected void a(Context context, String channelId) {
		Log.i(LOG_TAG, "Channel Registration Succeeded: " + channelId);
	}

	@Override
	protected boolean a(Context context,
			PushMessage message, int notificationId) {
		Log.i(LOG_TAG, "User clicked notification. Alert: " + message.e());
		// FLAG_ACTIVITY_NEW_TASK is needed when startActivity is called from a context that is not
		// an activity.
		Intent intent = new Intent(context, LoadingActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		return true;
	}

	@Override
	protected boolean a(Context context,
			PushMessage message, int notificationId, String buttonId,
			boolean isForeground) {
		Log.i(LOG_TAG, "User clicked notification button. Button ID: "
				+ buttonId + " Alert: " + message.e());
		return false;
	}

	@Override
	protected void b(Context context, PushMessage message,
			int notificationId) {
		Log.i(LOG_TAG, "Received push notification. Alert: " + message.e()
				+ ". Notification ID: " + notificationId);
	}

	@Override
	protected void c(Context context,
			PushMessage message, int notificationId) {
		// Only this override calls its super method; the others replace the base behaviour
		// entirely.
		super.c(context, message, notificationId);
		Log.i(LOG_TAG, "Notification dismissed. Alert: " + message.e()
				+ ". Notification ID: " + notificationId);
	}

}
