/*
 * Response body of the VOD play call. It adds the content id and the events block to the base
 * token response, which is typed with protection and ads-capable endpoint payloads.
 */
package com.welravel.sps.api.play.vod;

import com.welravel.sps.api.common.SpsBaseTokenResponsePayload;
import com.welravel.sps.api.common.payload.SpsBaseProtectionPayload;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;
import com.welravel.sps.api.play.payload.SpsEndpointPayloadWithAds;
import com.google.gson.annotations.SerializedName;

public class SpsPlayVodResponsePayload extends SpsBaseTokenResponsePayload<SpsBaseProtectionPayload, SpsEndpointPayloadWithAds> {

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("events")
    private SpsBasePlayEvents events;

    /**
     * Returns null when the JSON had no events object, so check it before reading heartbeat
     * values.
     */
    public SpsBasePlayEvents getBasePlayEvents() {
        return events;
    }

    public String getContentlID() {
        return contentId;
    }

}
