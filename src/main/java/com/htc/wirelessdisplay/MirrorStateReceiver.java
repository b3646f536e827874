/*
 * Turns mirror display state broadcasts into MirrorStateListener calls for the DongleHelper that
 * registered it; nothing happens while that helper has no WirelessDisplayManager.
 */
package com.htc.wirelessdisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MirrorStateReceiver extends BroadcastReceiver {
    private static final String TAG = "WirelessDisplayHelper";
    final DongleHelper helper;
    MirrorStateReceiver(DongleHelper helper) {
        super();
        this.helper = helper;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (helper.manager != null) {
            boolean isMirror = intent.getBooleanExtra("mirror_display_status", false);
            // A missing state extra defaults to 1, so such a broadcast is still forwarded; a
            // missing status extra reads as not mirroring.
            int state = intent.getIntExtra("mirror_display_state", 1);
            Log.d(TAG, "[WirelessDisplayBroadcastReceiver] in mirror mode = " + isMirror + ", state = " + state);
            // Only states 1 and 3 reach the listener, with the connected dongle's address
            // converted by ipToLong, which yields -1 for a null or empty address.
            if ((1 == state) || (3 == state)) {
                String IP = helper.manager.getConnectedDongleIP();
                long longIP = DongleHelper.ipToLong(IP);
                Log.d(TAG, "[WirelessDisplayBroadcastReceiver] in mirror mode = " + isMirror + ", state = " + state + ", IP = " + IP);
                if (helper.listener != null) {
                    helper.listener.onMirrorStateChanged(isMirror, longIP);
                }
            } else {
                Log.d(TAG, "[WirelessDisplayBroadcastReceiver] in mirror mode = " + isMirror + ", state = " + state);
            }
        }
    }
}
