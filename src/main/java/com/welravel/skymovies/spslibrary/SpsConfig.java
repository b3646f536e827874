/*
 * Holds SPS settings that Gson fills from JSON under the spsDebugHmacOn, spsServerUrl,
 * spsHeartbeatWindowSize and spsUseDeviceTime keys. SpsLibraryWrapperImpl reads them in its second
 * initialisation step.
 */
package com.welravel.skymovies.spslibrary;

import com.google.gson.annotations.SerializedName;

public class SpsConfig {

    @SerializedName("spsDebugHmacOn")
    private boolean debugHmacOn;

    @SerializedName("spsServerUrl")
    private String serverUrl;

    @SerializedName("spsHeartbeatWindowSize")
    private long heartbeatWindowSize;

    @SerializedName("spsUseDeviceTime")
    private boolean useDeviceTime;

    public boolean isDebugHmacOn() {
        return debugHmacOn;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public long getHeartbeatWindowSize() {
        // A missing key leaves 0, which, like any negative value, yields 1800000.
        return heartbeatWindowSize > 0 ? heartbeatWindowSize : 1800000L;
    }

    public boolean isUseDeviceTime() {
        return useDeviceTime;
    }
}
