/*
 * Holds one library instance's settings in memory. The InitParams given at construction fix the
 * device form and the proposition. The device id, server URL, timeout and retries sit in plain
 * fields, which are null or 0 until their setters run. The current time is not stored; it is read
 * from the library's API on each call.
 */
package com.welravel.sps.storage;

import com.welravel.sps.client.InitParams;
import com.welravel.sps.client.SpsDeviceForm;
import com.welravel.sps.client.SpsLibrary;

public class SpsDataManagerImpl implements SpsDataManager {

    private final InitParams mInitParams;
    private String mDeviceId;
    private String mServerUrl;
    /**
     * Stays 0 until setNetworkTimeout is called; the same holds for the retry count below.
     */
    private int mNetworkSilenceTimeout;
    private int mNetworkRequestRetries;

    public SpsDataManagerImpl(InitParams initParams) {
        mInitParams = initParams;
    }

    /**
     * The server URL as given; request paths are appended to it with no separator.
     */
    @Override
    public String getBaseUrl() {
        return mServerUrl;
    }

    /**
     * The time that request signatures carry, in milliseconds.
     */
    @Override
    public long getCurrentTime() {
        // Not cached, so each signature gets the sync time current at that moment.
        return SpsLibrary.getApi().getSyncTime();
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public SpsDeviceForm getDeviceInfo() {
        // Chosen once per call from the init flag: true gives ANDROID_TABLET, anything else gives
        // ANDROID_MOBILE.
        return mInitParams.isTablet ? SpsDeviceForm.ANDROID_TABLET : SpsDeviceForm.ANDROID_MOBILE;
    }

    @Override
    public int getNetworkRequestRetries() {
        return mNetworkRequestRetries;
    }

    @Override
    public int getNetworkSilenceTimeout() {
        return mNetworkSilenceTimeout;
    }

    @Override
    public String getProposition() {
        return mInitParams.proposition.getValue();
    }

    @Override
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public void setNetworkRequestRetries(int retries) {
        mNetworkRequestRetries = retries;
    }

    @Override
    public void setNetworkTimeout(int networkSilenceTimeout) {
        mNetworkSilenceTimeout = networkSilenceTimeout;
    }

    @Override
    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }
}
