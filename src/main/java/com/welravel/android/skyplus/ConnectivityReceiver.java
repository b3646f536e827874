/*
 * Relays each connectivity broadcast to a ConnectivityFragment, re-checking the network and
 * calling onConnectionChanged only when the result differs from the fragment's stored connected
 * flag, which it then updates.
 */
package com.welravel.android.skyplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Observes changes in connectivity
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final ConnectivityFragment fragment;

    ConnectivityReceiver(ConnectivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onReceive(Context context, Intent intent) {
        boolean connected = fragment.isNetworkConnected();
        if (connected != fragment.connected) {
            fragment.onConnectionChanged(connected);
        }
        fragment.connected = connected;
    }
}
