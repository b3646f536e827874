/*
 * Holds the login body, which Gson writes as an auth object (scheme, token, provider, proposition)
 * and a device object (id, type, platform). Both nested objects are created with the payload, so
 * each setter writes straight into them and the setters can be called in any order. Fields that
 * are never set stay null.
 */
package com.welravel.sps.api.login;

import com.google.gson.annotations.SerializedName;

public class SpsLoginRequestPayload {

    @SerializedName("auth")
    SpsLoginAuthRequestPayload mAuth = new SpsLoginAuthRequestPayload();

    @SerializedName("device")
    SpsLoginDeviceRequestPayload mDevice = new SpsLoginDeviceRequestPayload();

    public void setAuthToken(String authToken) {
        mAuth.mAuthToken = authToken;
    }

    public void setDeviceId(String deviceId) {
        mDevice.mDeviceId = deviceId;
    }

    public void setDevicePlatform(String devicePlatform) {
        mDevice.mDevicePlatform = devicePlatform;
    }

    public void setDeviceType(String deviceType) {
        mDevice.mDeviceType = deviceType;
    }

    public void setProposition(String proposition) {
        mAuth.mProposition = proposition;
    }

    public void setProvider(String provider) {
        mAuth.mProvider = provider;
    }

    class SpsLoginAuthRequestPayload {

        @SerializedName("authScheme")
        private final String mAuthScheme;

        @SerializedName("authToken")
        String mAuthToken;

        @SerializedName("provider")
        String mProvider;

        @SerializedName("proposition")
        String mProposition;

        SpsLoginAuthRequestPayload() {
            // The scheme is fixed here as OAUTH and has no setter.
            mAuthScheme = "OAUTH";
        }
    }

    class SpsLoginDeviceRequestPayload {

        @SerializedName("id")
        String mDeviceId;

        @SerializedName("type")
        String mDeviceType;

        @SerializedName("platform")
        String mDevicePlatform;
    }
}
