/*
 * Answers connectivity questions from system services: whether the active network is connected or
 * is a mobile network, whether mobile data is switched on, and whether airplane mode is on. Each
 * check looks the service up afresh through the stored context. It gives false when the context,
 * the service or the active network is missing.
 */
package com.welravel.skymovies.media.loginstreaming.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * An helper for network state.
 */
public class NetworkStateHelper {

    // ///////////////////////////////////////////////////////////////////////////
    // Members.
    // ///////////////////////////////////////////////////////////////////////////

    private Context context;

    /**
     * When set, isOnMobileNetwork reports mobile whatever the real network is; being static, it is
     * shared by every instance.
     */
    private static boolean mobileDataForced = false;

    private static boolean flagOne = false;

    private static boolean flagTwo = false;

    private static boolean flagThree = false;

    // ///////////////////////////////////////////////////////////////////////////
    // Public.
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * @param context
     *            the context
     */
    public NetworkStateHelper(Context context) {
        this.context = context;
    }

    /**
     * Tells whether the phone is connected to the network.
     * 
     * @return connected
     */
    public boolean isConnected() {
        if (context != null) {
            ConnectivityManager conMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conMan != null) {
                NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();

                if (activeNetwork != null) {
                    // An active network that is still connecting also yields false here.
                    return activeNetwork.isConnected();
                }
            }
        }

        return false;
    }

    /**
     * Tells whether the phone is on a mobile network, false otherwise.
     * 
     * @return if the phone is on a mobile network
     */
    public boolean isOnMobileNetwork() {
        if (mobileDataForced) {
            return true;
        } else {
            if (context != null) {
                ConnectivityManager conMan = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                if (conMan != null) {
                    NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();

                    if (activeNetwork != null) {
                        // The type name is compared ignoring case, so "MOBILE" and "mobile" both
                        // match; Wi-Fi and any other type give false.
                        String networkType = activeNetwork.getTypeName();

                        return (networkType != null && "MOBILE"
                                .equalsIgnoreCase(networkType));
                    }
                }
            }

            return false;
        }
    }

    /**
     * Reads the mobile data setting through the hidden getMobileDataEnabled method of
     * ConnectivityManager, found by reflection. Any failure to look up, open or invoke it is
     * printed and reported as false, so false can mean either off or unknown.
     */
    public Boolean getMobileDataEnabled() {
        boolean enabled = false;

        if (context != null) {

            ConnectivityManager conMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conMan != null) {
                try {
                    // getDeclaredMethod sees only methods declared on this exact runtime class,
                    // not inherited ones.
                    final Class<?> conmanClass = Class.forName(conMan.getClass().getName());
                    final Method getMobileDataFromMethod = conmanClass
                            .getDeclaredMethod("getMobileDataEnabled");
                    getMobileDataFromMethod.setAccessible(true);
                    enabled = (Boolean) getMobileDataFromMethod.invoke(conMan);
                } catch (Exception e) {
                    e.printStackTrace();
                    enabled = false;
                }
            }
        }

        return enabled;
    }
    
    /**
     * Gets the state of Airplane Mode.
     *
     * @return true if enabled.
     */
    @SuppressLint("InlinedApi")
    public boolean isAirplaneModeOn() {
        // Both branches read the same system setting with a default of 0, so an absent value
        // counts as off and any non-zero value as on.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            boolean airplaneMode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
            return airplaneMode;
        } else {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
    }


}
