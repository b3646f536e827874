/*
 * Stand-in for the push SDK's push manager (what com.urbanairship.ap.m() returns): keeps the
 * user-notification and sound switches and the notification factory; enabling notifications
 * registers a channel and broadcasts its id (BaseIntentReceiver.ACTION_CHANNEL_UPDATED).
 */
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private final Context context;
    private final SharedPreferences preferences;
    private com.urbanairship.push.a.a_2 notificationFactory;

    public PushManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
    }

    /** Enables or disables user notifications; the first enabling registers the channel. */
    public void a(boolean enabled) {
        preferences.edit().putBoolean("user_notifications_enabled", enabled).apply();
        if (enabled && preferences.getString("channel_id", null) == null) {
            String channelId = UUID.randomUUID().toString();
            preferences.edit().putString("channel_id", channelId).apply();
            context.sendBroadcast(new Intent(BaseIntentReceiver.ACTION_CHANNEL_UPDATED)
                    .setPackage(context.getPackageName())
                    .putExtra(BaseIntentReceiver.EXTRA_CHANNEL_ID, channelId));
        }
    }

    public void b(boolean soundEnabled) {
        preferences.edit().putBoolean("sound_enabled", soundEnabled).apply();
    }

    public boolean p() {
        return preferences.getBoolean("sound_enabled", true);
    }

    public void a(com.urbanairship.push.a.a_2 factory) {
        notificationFactory = factory;
    }
}
