/*
 * Each constant carries the app id string that getAppId returns; SpsContext reports STAGE instead
 * when debug HMAC is enabled.
 */
package com.welravel.sps.client;

/**
 * Identifiers for clients that use SPS
 */
public enum SpsClient {

    GO("SKYGO-ANDROID-v1"),
    SKYPLUS("SKYPLUS-ANDROID-v1"),
    MOVIES("SKYMOVIES-ANDROID-v1"),
    SPORTS("SKYSPORTS-ANDROID-v1"),
    SKYKIDS("SKYKIDS-ANDROID-v1"),
    STAGE("test");

    private String mAppId;

    SpsClient(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
