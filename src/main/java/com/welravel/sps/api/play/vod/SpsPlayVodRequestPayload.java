/*
 * Play request body for one VOD item. It adds contentId to the shared device, client and PIN
 * fields.
 */
package com.welravel.sps.api.play.vod;

import com.welravel.sps.api.play.payload.SpsBasePlayRequestPayload;
import com.welravel.sps.api.play.payload.SpsClientCapabilities;
import com.welravel.sps.api.play.payload.SpsDevice;
import com.google.gson.annotations.SerializedName;

public class SpsPlayVodRequestPayload extends SpsBasePlayRequestPayload {

    @SerializedName("contentId")
    final String mContentId;

    /**
     * Device-only form, which leaves client capabilities and the parental PIN null.
     */
    public SpsPlayVodRequestPayload(String contentId, SpsDevice device) {
        super(device);
        mContentId = contentId;
    }

    /**
     * Full form, for when client capabilities or a parental control PIN must be sent along with
     * the content id.
     */
    public SpsPlayVodRequestPayload(String contentId, SpsDevice device, SpsClientCapabilities spsClientCapabilities, String parentalControlPin) {
        super(device, spsClientCapabilities, parentalControlPin);
        mContentId = contentId;
    }
}
