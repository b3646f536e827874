/*
 * Tracks whether an external screen is available for streaming and keeps the application's
 * canStream flag in step with it. On API 17 and above, register checks the current displays and
 * then attaches a MiracastDisplayListener to the DisplayManager. On API 16 and below it asks Wi-Fi
 * P2P for its peers and lets WifiPeerListListener set the flag. unregister clears the flag and, on
 * the newer path, must follow register.
 */
package com.welravel.skymovies.media.loginstreaming.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

public class MiracastManager {

    public static final String TAG = MiracastManager.class.getSimpleName();

    private Activity activity;
    private WifiP2pManager wifiP2pManager = null;
    private MiracastDisplayListener displayListener;
    private DisplayManager displayManager;
    
    public MiracastManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Update canStream state
     */
    @SuppressLint("NewApi")
    private void updateStreamingState() {
        // Below API 17 this does nothing; the peer query sets the flag instead.
        if (Build.VERSION.SDK_INT >= 17) {
            // hasExternalDisplay already writes the flag itself, and it also stores
            // displayManager, which startMiracastListener needs right after this in register.
            if (hasExternalDisplay()) {
                if (!StreamingApplication.getInstance().isCanStream()) {
                    StreamingApplication.getInstance().setCanStream(true);
                }
            } else {
                StreamingApplication.getInstance().setCanStream(false);
            }
        }
    }

    /**
     * Starts Miracast listener
     */
    @TargetApi(17)
    private void startMiracastListener() {
        Log.v(TAG, "Setting up MiracastListener");
        displayListener = new MiracastDisplayListener(activity);
        // A null handler delivers the callbacks on the calling thread's looper.
        displayManager.registerDisplayListener(displayListener, null);
    }

    /**
     * Stops Miracast listener
     */
    @TargetApi(17)
    private void stopMiracastListener() {
        Log.v(TAG, "Stopping  MiracastListener");
        // Needs register to have run first on API 17+, because displayManager and displayListener
        // are assigned only on that path.
        displayManager.unregisterDisplayListener(displayListener);
    }

    /**
     * Requests the Wi-Fi P2P peers to check for a connected device
     */
    @TargetApi(14)
    private void discoverWifiPeers() {
        wifiP2pManager = ( WifiP2pManager ) activity.getSystemService( Context.WIFI_P2P_SERVICE );

        WifiP2pManager.Channel channel = wifiP2pManager.initialize( activity.getApplicationContext(),
                activity.getMainLooper(),
                null );
        // The peer list arrives later through the listener; the channel is given no disconnect
        // listener.
        wifiP2pManager.requestPeers( channel,
                new WifiPeerListListener(this) );
    }

    /**
     * Register Miracast
     */
    @SuppressLint("InlinedApi")
    public void register() {
        Log.d(TAG, "register()");

        updateStreamingState();

        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN ) {
            discoverWifiPeers();
        } else {
            startMiracastListener();
        }
    }

    @TargetApi(17)
    public boolean hasExternalDisplay() {
        Display[] displays;
        displayManager = ( DisplayManager )activity.getSystemService( Context.DISPLAY_SERVICE );
        displays = displayManager.getDisplays();
        for (Display display: displays) {
            Log.d(TAG, display.toString());
        }
        // The built-in screen is always listed, so any second entry, for example two displays in
        // total, counts as external.
        if (displays.length > 1)
        {
            StreamingApplication.getInstance().setCanStream(true);
            return true;
        }
        StreamingApplication.getInstance().setCanStream(false);
        return false;
    }

    /**
     * Unregister miracast
     */
    public void unregister() {
        Log.d(TAG, "unregister()");
        StreamingApplication.getInstance().setCanStream(false);

        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN ) {
            // The older path registered no display listener, so only the P2P manager reference is
            // dropped.
            wifiP2pManager = null;
        } else {
            stopMiracastListener();
        }
    }
}
