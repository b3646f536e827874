/*
 * Registers a broadcast receiver for HDMI plug events on handsets. It picks the intent actions
 * from the Android major version and, on older releases, from the device model and maker.
 * startMonitoring and stopMonitoring share the detectionEnabled flag, so repeated starts register
 * once and a stop unregisters only after a start.
 */
package com.welravel.skymovies.media.loginstreaming.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.welravel.skymovies.media.loginstreaming.Logger;

import java.util.Locale;

/**
 * Manager for HDMI detection used by handsets.
 */
public class HdmiDetectionManager {

    public static final String TAG = HdmiDetectionManager.class.getSimpleName();

    private Context context;
    private HdmiBroadcastDetector hdmiReceiver = new HdmiBroadcastDetector();
    private IntentFilter intentFilter;
    private boolean detectionEnabled;

    /**
     * @param context
     *            the context
     */
    public HdmiDetectionManager(Context context) {
        this.context = context;
    }

    /**
     * Takes the part of the release string before the first dot, so "4.4.2" gives 4; a release
     * whose first part is not a number gives 0 and so takes the pre-4 branch.
     */
    private int getAndroidMajorVersion() {
        String version = android.os.Build.VERSION.RELEASE;
        String[] subversions = version.split("\\.");
        int major = 0;
        try {
            major = Integer.parseInt(subversions[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return major;
    }

    /**
     * Enable HDMI detection for handsets.
     */
    public void startMonitoring() {
        if (!detectionEnabled) {
            detectionEnabled = true;
            Logger.logDebug(TAG, "enableHdmiDetection()");
            intentFilter = new IntentFilter();
            String model = Build.MODEL.toUpperCase(Locale.ROOT);
            String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
            // From major version 4 up, the same three HDMI actions are listened for on every
            // device.
            if (getAndroidMajorVersion() >= 4) {
                intentFilter.addAction("android.intent.action.HDMI_AUDIO_PLUG");
                intentFilter.addAction("android.intent.action.ACTION_HDMI_AUDIO_CH_POPUP");
                intentFilter.addAction("android.intent.action.HDMI_PLUGGED");

            } else {
                // Below 4, only the listed models get an action; any other device registers the
                // receiver with an empty filter.
                if (model.contains("HTC SENSATION")) {
                    intentFilter.addAction("android.intent.action.HEADSET_PLUG");
                } else if ((model.contains("GT-I9100") || model.contains("GT-N7000") || model
                        .contains("GT-I9300")) && manufacturer.contains("SAMSUNG")) {
                    intentFilter.addAction("android.intent.action.HDMI_PLUG");
                }
            }
            context.registerReceiver(hdmiReceiver, intentFilter);
        }
    }

    /**
     * Disable HDMI detection for handsets.
     */
    public void stopMonitoring() {
        if (detectionEnabled) {
            detectionEnabled = false;
            Logger.logDebug(TAG, "disableHdmiDetection()");
            context.unregisterReceiver(hdmiReceiver);
        }
    }

}
