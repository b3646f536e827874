/*
 * Extends the common endpoint payload with adsUrl from the JSON. getAdsUrl returns null when that
 * field is absent.
 */
package com.welravel.sps.api.play.payload;

import com.welravel.sps.api.common.payload.SpsBaseEndpointPayload;
import com.google.gson.annotations.SerializedName;

public class SpsEndpointPayloadWithAds extends SpsBaseEndpointPayload {

    @SerializedName("adsUrl")
    private String adsUrl;

    public String getAdsUrl() {
        return adsUrl;
    }
}
