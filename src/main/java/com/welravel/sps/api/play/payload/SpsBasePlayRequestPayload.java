/*
 * Common body of play requests, with Gson writing device, client and parentalControlPin. The
 * one-argument constructor leaves client and PIN null, and Gson leaves those out unless it is set
 * to serialize nulls.
 */
package com.welravel.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

public class SpsBasePlayRequestPayload {
    @SerializedName("device")
    SpsDevice mDevice;

    @SerializedName("client")
    SpsClientCapabilities mClient;

    @SerializedName("parentalControlPin")
    String mParentalControlPin;

    public SpsBasePlayRequestPayload(SpsDevice device) {
        this.mDevice = device;
    }

    public SpsBasePlayRequestPayload(SpsDevice device, SpsClientCapabilities client, String parentalControlPin) {
        this.mDevice = device;
        this.mClient = client;
        this.mParentalControlPin = parentalControlPin;
    }
}
