/*
 * Input to SpsContext.completeInitialisation; offline mode uses only deviceId from it.
 */
package com.welravel.sps.client;

public class ClientParams {
    public String serverUrl;
    public int networkSilenceTimeout;
    public boolean isOfflineMode;
    public String deviceId;
    public int numberOfNetworkRequestRetries = 0;
}
