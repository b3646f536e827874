/*
 * Registration body that names the device "Android" and takes the hardware model from Build.MODEL
 * when it is built.
 */
package com.welravel.sps.api.registerdevice;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class SpsRegisterDeviceRequestPayload {

    @SerializedName("name")
    final String mName;
    @SerializedName("model")
    final String mModel;

    public SpsRegisterDeviceRequestPayload() {
        mName = "Android";
        mModel = Build.MODEL;
    }
}
