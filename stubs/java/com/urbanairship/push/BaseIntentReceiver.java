/*
 * Stand-in for the push SDK's com.urbanairship.push.BaseIntentReceiver: turns the SDK's broadcasts
 * (channel registered, push received, notification opened or dismissed) into its callbacks, under
 * the obfuscated names the app overrides.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseIntentReceiver extends BroadcastReceiver {

    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";

    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_ERROR = "com.urbanairship.push.EXTRA_ERROR";
    public static final String EXTRA_PUSH_MESSAGE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    public static final String EXTRA_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CHANNEL_UPDATED.equals(action)) {
            String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            if (intent.getBooleanExtra(EXTRA_ERROR, false) || channelId == null) {
                a(context);
            } else {
                a(context, channelId);
            }
            return;
        }
        PushMessage message = new PushMessage(intent.getBundleExtra(EXTRA_PUSH_MESSAGE));
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        if (ACTION_PUSH_RECEIVED.equals(action)) {
            if (notificationId == -1) {
                a(context, message);
            } else {
                b(context, message, notificationId);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            String buttonId = intent.getStringExtra(EXTRA_BUTTON_ID);
            boolean handled = buttonId == null ? a(context, message, notificationId)
                    : a(context, message, notificationId, buttonId,
                            intent.getBooleanExtra(EXTRA_BUTTON_FOREGROUND, true));
            // Unhandled opens (and foreground buttons) bring up the app's launcher activity.
            if (!handled && (buttonId == null || intent.getBooleanExtra(EXTRA_BUTTON_FOREGROUND, true))) {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        } else if (ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            c(context, message, notificationId);
        }
    }

    /** Channel registration failed. */
    protected abstract void a(Context context);

    /** Channel registration succeeded. */
    protected abstract void a(Context context, String channelId);

    /** A push without a notification. */
    protected abstract void a(Context context, PushMessage message);

    /** The user opened a notification; true when the receiver launched something itself. */
    protected abstract boolean a(Context context, PushMessage message, int notificationId);

    /** The user tapped a notification button; true when the receiver launched something itself. */
    protected abstract boolean a(Context context, PushMessage message, int notificationId, String buttonId,
            boolean isForeground);

    /** A push shown as a notification. */
    protected abstract void b(Context context, PushMessage message, int notificationId);

    /** The user dismissed a notification. */
    protected void c(Context context, PushMessage message, int notificationId) {
    }
}
