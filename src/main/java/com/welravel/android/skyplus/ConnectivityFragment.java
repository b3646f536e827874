package com.welravel.android.skyplus;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that watches for connectivity changes and is network aware
 */
public class ConnectivityFragment extends Fragment {
    /**
     * Whether we are currently connected
     */
    boolean connected;

    /**
     * Connectivity receiver
     */
    private ConnectivityReceiver receiver;

    /**
     * Check if we are connected to the network
     *
     * @return true if a network is connected or there is no activity, false otherwise
     */
    protected boolean isNetworkConnected() {
        // Defaults to connected, so a fragment with no activity attached never reports itself
        // offline.
        boolean result = true;
        Context activity = getActivity();
        if (activity != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // One network in the CONNECTED state is enough. A null array counts as no network at
            // all.
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++)
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;

                //no networks are connected
                result = false;
            }
            else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Callback when connectivity has changed.
     *
     * @param connected Whether the device is connected to the network
     */
    public void onConnectionChanged(boolean connected) { }

    @Override public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);
        // Seeds the last known state before onResume registers the receiver, so the first
        // broadcast only reports a real change.
        connected = isNetworkConnected();
    }

    @Override public void onPause() {
        super.onPause();
        // Unregister while paused so no callbacks arrive then. Clearing the field stops a second
        // onPause from unregistering twice.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override public void onResume() {
        super.onResume();
        // A fresh receiver each resume, paired with the unregister in onPause.
        receiver = new ConnectivityReceiver(this);
        getActivity().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
