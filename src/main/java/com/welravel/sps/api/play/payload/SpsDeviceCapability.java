/*
 * Flattens one SpsDevicePlaybackCapabilities into an entry of the device's "capabilities" list,
 * giving its transport, protection, video codec, audio codec and container.
 */
package com.welravel.sps.api.play.payload;

import com.welravel.sps.client.SpsDevicePlaybackCapabilities;
import com.google.gson.annotations.SerializedName;

public class SpsDeviceCapability {
    @SerializedName("transport")
    final SpsTransport mTransport;

    @SerializedName("protection")
    final SpsProtectionType mProtection;

    @SerializedName("vcodec")
    final SpsVCodec mVCodec;

    @SerializedName("acodec")
    final SpsACodec mACodec;

    @SerializedName("container")
    final SpsContainer mContainer;


    /**
     * Every field is final and read once here, so the entry cannot change after it is built. Gson
     * writes each enum as its constant name, for example H264.
     */
    public SpsDeviceCapability(SpsDevicePlaybackCapabilities spsDevicePlaybackCapabilities) {
        this.mTransport = spsDevicePlaybackCapabilities.getTransport();
        this.mProtection = spsDevicePlaybackCapabilities.getProtection();
        this.mVCodec = spsDevicePlaybackCapabilities.getVcodec();
        this.mACodec = spsDevicePlaybackCapabilities.getAcodec();
        this.mContainer = spsDevicePlaybackCapabilities.getContainer();
    }
}
