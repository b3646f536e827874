/*
 * Describes the requesting device in a play request as a list of playback capabilities plus an
 * optional model name.
 */
package com.welravel.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsDevice {
    @SerializedName("model")
    private String mDeviceModel;

    @SerializedName("capabilities")
    public final List<SpsDeviceCapability> mDeviceCapabilities;


    public SpsDevice(List<SpsDeviceCapability> deviceCapabilities) {
        mDeviceCapabilities = deviceCapabilities;
    }

    /**
     * If this is never called the model stays null.
     */
    public void setDeviceModel(final String deviceModel) {
        mDeviceModel = deviceModel;
    }
}
