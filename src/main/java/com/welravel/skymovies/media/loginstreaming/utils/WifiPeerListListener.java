/*
 * Receives the Wi-Fi P2P peer list requested by MiracastManager and sets the application's
 * canStream flag to whether any peer is in the connected state.
 */
package com.welravel.skymovies.media.loginstreaming.utils;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

class WifiPeerListListener implements WifiP2pManager.PeerListListener {
    final private MiracastManager controller;

    WifiPeerListListener(MiracastManager controller) {
        this.controller = controller;
    }

    @Override
    public void onPeersAvailable(
            WifiP2pDeviceList peers ) {
        boolean connectivityFound = false;

        for ( WifiP2pDevice device : peers.getDeviceList() ) {
            if ( device.status == WifiP2pDevice.CONNECTED ) {
                connectivityFound = true;
                Log.d(MiracastManager.TAG, "P2P connection: " + device.deviceName);
            }
        }
        // Written once after the loop, so an empty list, or one with no connected peer, sets the
        // flag to false.
        StreamingApplication.getInstance().setCanStream(connectivityFound);
    }
}
