/*
 * Wraps a private SharedPreferences file named skyplus_guide with typed get and put calls. Each
 * put uses its own editor and apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.welravel.android.skyplus.shared.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The guide's stored settings, in its own preferences file.
 */
public class LocalStorage {
    private final SharedPreferences preferences;

    public LocalStorage(Context context) {
        // MODE_PRIVATE limits the file to this application.
        preferences = context.getSharedPreferences("skyplus_guide", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
