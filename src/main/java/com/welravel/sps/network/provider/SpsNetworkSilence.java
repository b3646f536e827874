package com.welravel.sps.network.provider;

import com.welravel.sps.client.SpsLibrary;

/**
 * Controls whether the network is "quiet": after a server error (5xx response) pending requests
 * are cancelled and the network counts as unavailable until the configured timeout has passed.
 */
public class SpsNetworkSilence {

    NetworkQuiesce mNetworkQuiesce = null;
    private Integer mNetworkSilenceTimeout;
    NetworkAvailableListener mNetworkAvailableListener;

    public SpsNetworkSilence(Integer networkSilenceTimeout, NetworkAvailableListener networkAvailableListener){
        this.mNetworkSilenceTimeout = networkSilenceTimeout;
        mNetworkAvailableListener = networkAvailableListener;
    }

    /**
     * Any status below 500, including 4xx, counts as available.
     */
    public static boolean isServiceAvailable(int statusCode) {
        // Responses in the 5xx range are errors on the server side.
        return statusCode < 500;
    }

    private void networkLouden() {
        mNetworkQuiesce = null;
    }

    /**
     * Synchronized with networkQuiesce so the expiry check and reset cannot interleave with a new
     * silence. Silence ends only once sync time is strictly past endEpoch, and the first check
     * after that clears it.
     */
    public synchronized boolean isNetworkAvailable() {
        if (mNetworkQuiesce != null) {
            if (SpsLibrary.getApi().getSyncTime() > mNetworkQuiesce.endEpoch) {
                networkLouden();
            } else {
                return false;
            }
        }
        return true;
    }

    public synchronized void networkQuiesce() {
        // Pending requests are cancelled first; each call restarts the timeout from the current
        // sync time.
        mNetworkAvailableListener.cancelPendingRequests();
        mNetworkQuiesce = new NetworkQuiesce(mNetworkSilenceTimeout);
    }

    public interface NetworkAvailableListener {
        void cancelPendingRequests();
    }
    // Bag of properties for Network quiesce state.
    class NetworkQuiesce {
        final long endEpoch;
        public NetworkQuiesce(int timeoutMillis) {
            // A sync time of 1000 and a timeout of 30000 give endEpoch 31000. The Integer timeout
            // is unboxed here, so a null timeout throws NullPointerException.
            this.endEpoch = SpsLibrary.getApi().getSyncTime() + timeoutMillis;
        }
    }
}
