/*
 * Request body for starting a download: it adds nothing to the VOD playback payload and hands the
 * asset id and device to it unchanged.
 */
package com.welravel.sps.api.downloads.init;

import com.welravel.sps.api.play.payload.SpsDevice;
import com.welravel.sps.api.play.vod.SpsPlayVodRequestPayload;

public class SpsInitDLRequestPayload extends SpsPlayVodRequestPayload {

    public SpsInitDLRequestPayload(String assetId, SpsDevice device) {
        super(assetId, device);
    }
}
