/*
 * Gson-bound live playout reply that adds the channel's service key and its play events to the
 * base token response, typed with protection and ad-capable endpoint payloads. getChannelID
 * returns the serviceKey value under another name.
 */
package com.welravel.sps.api.play.live;

import com.welravel.sps.api.common.SpsBaseTokenResponsePayload;
import com.welravel.sps.api.common.payload.SpsBaseProtectionPayload;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;
import com.welravel.sps.api.play.payload.SpsEndpointPayloadWithAds;
import com.google.gson.annotations.SerializedName;

public class SpsPlayLiveResponsePayload extends SpsBaseTokenResponsePayload<SpsBaseProtectionPayload, SpsEndpointPayloadWithAds> {

    @SerializedName("serviceKey")
    private String serviceKey;

    @SerializedName("events")
    private SpsBasePlayEvents events;

    public SpsBasePlayEvents getBasePlayEvents() {
        return events;
    }

    public String getChannelID() {
        return serviceKey;
    }
}
