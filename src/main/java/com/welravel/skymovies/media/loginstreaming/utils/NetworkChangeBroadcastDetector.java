/*
 * Watches connectivity broadcasts and reports one of three integer codes to the application's
 * event listener when the device falls back to mobile data or loses its network. Each broadcast
 * first refreshes the application, listener and connectivity manager fields, so the private
 * helpers rely on onReceive having run. Airplane mode is checked before anything else. The
 * mobileHandled flag makes mobile-data handling run once per mobile session. It is cleared when
 * Wi-Fi info reports connected or when the network is reported unavailable.
 */
package com.welravel.skymovies.media.loginstreaming.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welravel.skymovies.media.common.util.EventListener;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

public class NetworkChangeBroadcastDetector extends BroadcastReceiver {
    private static final String logTag = NetworkChangeBroadcastDetector.class.getSimpleName();

    ConnectivityManager connectivityManager;
    StreamingApplication streamingApplication;
    EventListener networkListener;
    boolean mobileHandled = false;

    /**
     * Asks for Wi-Fi first and tries WIMAX only when that info is null; the result can still be
     * null.
     */
    private NetworkInfo getWifiOrMobileInfo() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null) {
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        }
        return info;
    }

    /**
     * The type name is compared case-insensitively, and only "MOBILE" leads to a report.
     */
    private void handleNetworkChange(NetworkInfo networkInfo) {
        final String typeName = networkInfo.getTypeName();
        if (typeName == null) {
            return;
        }

        if ("MOBILE".equalsIgnoreCase(typeName)) {
            checkMobileStreaming();
        }
        else if ("WIFI".equalsIgnoreCase(typeName)) {
            // We don't notify if going from 3G to wifi so do nothing here
            Log.d(logTag, "We don't notify if going from 3G to wifi so do nothing here");
        }
    }

    /**
     * The checks run in order: with mobile data off, code 3 is sent. With the 3G preference off,
     * code 1 is sent. Otherwise code 2 is sent only if the 3G notification is enabled; if not,
     * nothing is sent.
     */
    private void checkMobileStreaming() {
        if (streamingApplication != null) {
            if(!streamingApplication.getNetworkMonitor().getMobileDataEnabled()) {
                Log.d(logTag, "User has not got mobile data switched on so we don't have a mobile network to stream on");
                notifyNetworkUnavailable();
            }
            else if(!streamingApplication.isThreeGEnabled()) {
                Log.d(logTag, "User has NOT set preference for 3G");
                notifyMobileNotPreferred();
            }
            else if(streamingApplication.isThreeGNotificationEnabled()) {
                notifyMobileAllowed();
            }
        }
    }

    private void notifyMobileNotPreferred() {
        if (networkListener != null) {
            networkListener.onNetworkStateChanged(1);
        }
    }

    private void notifyMobileAllowed() {
        if (networkListener != null) {
            networkListener.onNetworkStateChanged(2);
        }
    }

    private void notifyNetworkUnavailable() {
        // Clearing the flag lets the next connected mobile broadcast be handled again.
        mobileHandled = false;
        if (networkListener != null) {
            networkListener.onNetworkStateChanged(3);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(logTag, "NetworkChangeBroadcastDetector called");
        streamingApplication = (StreamingApplication)context.getApplicationContext();
        networkListener = streamingApplication.getEventListener();

        // Without a listener nothing is reported, not even airplane mode, because this returns
        // before that check.
        if (networkListener == null) {
            Log.e(logTag, "network listener is null");
            return;
        }

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Airplane mode reports unavailable whatever the intent says.
        if (streamingApplication.getNetworkMonitor().isAirplaneModeOn()) {
            Log.d(logTag, "streamingApplication.getNetworkHelper().isAirplaneModeOn()");
            notifyNetworkUnavailable();
            return;
        }

        if (intent == null) {
            return;
        }

        // Broadcasts with any other action are ignored once the airplane check has passed.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info = getWifiOrMobileInfo();
            // Connected Wi-Fi info goes to the else branch, which only resets mobileHandled.
            // Otherwise the active network decides the outcome.
            if (info == null || !info.isConnected()) {
                info = connectivityManager.getActiveNetworkInfo();
                final String typeName;
                // With no active network, or a non-mobile one, unavailable is reported only if the
                // broadcast flags no connectivity; otherwise the method returns silently.
                if (info == null || (typeName = info.getTypeName()) == null || !"MOBILE".equalsIgnoreCase(typeName)) {
                    if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        notifyNetworkUnavailable();
                    }
                    return;
                } else if (info.isConnected()) {
                    // Example: the first broadcast with mobile connected sets the flag and runs
                    // the checks. Later identical broadcasts skip them until Wi-Fi connects or
                    // unavailable is reported.
                    if (!mobileHandled) {
                        mobileHandled = true;
                        handleNetworkChange(info);
                    }
                } else {
                    // The active network is mobile but not connected.
                    notifyNetworkUnavailable();
                    return;
                }
            } else {
                mobileHandled = false;
            }
        }
    }
}
