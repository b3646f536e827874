package com.welravel.skymovies.utils;

import android.content.Context;

import com.welravel.skymovies.media.loginstreaming.utils.NetworkStateHelper;

import java.net.HttpURLConnection;

/**
 * Network checks and response header helpers.
 */
public class ConnectivityUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return new NetworkStateHelper(context).isConnected();
    }

    /**
     * The max-age of the response's Cache-Control header, in seconds, or defaultValue when the
     * header is absent or holds no max-age.
     */
    public static long parseMaxAge(HttpURLConnection connection, long defaultValue) {
        String cacheControl = connection.getHeaderField("Cache-Control");
        if (cacheControl != null) {
            for (String directive : cacheControl.split(",")) {
                String[] parts = directive.trim().split("=", 2);
                if (parts.length == 2 && parts[0].trim().equalsIgnoreCase("max-age")) {
                    try {
                        return Long.parseLong(parts[1].trim().replace("\"", ""));
                    } catch (NumberFormatException e) {
                        return defaultValue;
                    }
                }
            }
        }
        return defaultValue;
    }
}
