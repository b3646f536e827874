/*
 * Turns HDMI and headset plug broadcasts into an HDMI-connected flag and pushes it to the
 * application. Each accepted event sets the application's login-required flag to that value, then
 * tells the application's stream listener, if one is registered. The last value is kept in a
 * field, so for HDMI_PLUGGED or other non-headset actions an unknown state re-sends the previous
 * value instead of a new one.
 */
package com.welravel.skymovies.media.loginstreaming.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welravel.skymovies.media.common.util.HdmiStatusListener;
import com.welravel.skymovies.media.loginstreaming.Logger;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

public class HdmiBroadcastDetector extends BroadcastReceiver {

    public static final String logTag = HdmiBroadcastDetector.class.getSimpleName();

    private boolean hdmiConnected = false;

    private void setHdmiStatus(Context context, boolean isHdmiConnected) {
        Logger.logDebug(logTag, "setHdmiStatus(): isHdmiConnected=" + isHdmiConnected);

        // notify the streaming app of the event
        StreamingApplication streamingApplication = (StreamingApplication) context.getApplicationContext();
        // Login is required exactly while HDMI is reported connected; this is set even when no
        // listener is registered.
        streamingApplication.setLoginRequired(isHdmiConnected);
        HdmiStatusListener listener = streamingApplication.getStreamListener();

        if (listener != null) {
            listener.onHdmiStatusChanged(isHdmiConnected);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // get the state of the intent data
        int state;
        // HDMI_PLUGGED carries a boolean extra, which is mapped to 1 or 0 so both branches below
        // can switch on an int. Other actions read an int extra and get -1 when it is absent.
        if (intent.getAction().equals("android.intent.action.HDMI_PLUGGED")) {
            boolean connected = intent.getBooleanExtra("state", false);
            state = connected ? 1 : 0;
        } else {
            state = intent.getIntExtra("state", -1);
        }

        Logger.logDebug(logTag, "onReceive(): " + state);

        // handle en event
        if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
            // Clearing the lowest bit folds pairs of states together: 2049 and 2048 both give 2048
            // (connected), 1 and 0 both give 0 (disconnected). Any other result is ignored and
            // sends no notification.
            switch (state - (state & 1)) {
                case 2048: // HDMI Output
                    hdmiConnected = true;
                    setHdmiStatus(context, hdmiConnected);
                    break;
                case 0:
                    hdmiConnected = false;
                    setHdmiStatus(context, hdmiConnected);
                    break;
                default:
                    break;
            }
        } else {
            // Only 0 and 1 change the flag. Any other state, such as -1 from a missing extra,
            // falls through, and the old flag is still sent below.
            switch (state) {
                case 0:
                    hdmiConnected = false;
                    break;
                case 1:
                    hdmiConnected = true;
                    break;
            }
            setHdmiStatus(context, hdmiConnected);
        }

    }

}
