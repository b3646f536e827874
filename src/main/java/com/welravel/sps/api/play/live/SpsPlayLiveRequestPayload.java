package com.welravel.sps.api.play.live;

import com.welravel.sps.api.play.payload.SpsBasePlayRequestPayload;
import com.welravel.sps.api.play.payload.SpsClientCapabilities;
import com.welravel.sps.api.play.payload.SpsDevice;
import com.google.gson.annotations.SerializedName;

/**
 * Adds the serviceKey of the channel to play to the shared device, capability and PIN fields.
 */
public class SpsPlayLiveRequestPayload extends SpsBasePlayRequestPayload {

    @SerializedName("serviceKey")
    final String mServiceKey;

    public SpsPlayLiveRequestPayload(SpsDevice device, SpsClientCapabilities caps, String serviceKey, String parentalControlPin) {
        super(device, caps, parentalControlPin);
        this.mServiceKey = serviceKey;
    }
}
