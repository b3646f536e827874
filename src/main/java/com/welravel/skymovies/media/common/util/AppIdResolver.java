package com.welravel.skymovies.media.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

import java.util.Locale;
import java.util.UUID;

/**
 * Ids of this device and of this app.
 */
public class AppIdResolver {

    private static final String PREFS = "device_identity";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The device id, upper case (the blacklist is stored upper case): ANDROID_ID, or where the
     * device has none, a random id made once and kept in the app's preferences.
     */
    public static synchronized String getId() {
        Context context = StreamingApplication.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).commit();
            }
        }
        return id.toUpperCase(Locale.UK);
    }

    /**
     * The id the app store lists this app under: its package name.
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
