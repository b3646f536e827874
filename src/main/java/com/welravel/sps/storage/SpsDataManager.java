package com.welravel.sps.storage;

import com.welravel.sps.client.SpsDeviceForm;

/**
 * In-memory settings of one library instance: what init and setClientReady were given.
 */
public interface SpsDataManager {

    String getBaseUrl();

    long getCurrentTime();

    String getDeviceId();

    SpsDeviceForm getDeviceInfo();

    int getNetworkRequestRetries();

    int getNetworkSilenceTimeout();

    String getProposition();

    void setDeviceId(String deviceId);

    void setNetworkRequestRetries(int retries);

    void setNetworkTimeout(int networkSilenceTimeout);

    void setServerUrl(String serverUrl);
}
