/*
 * Sets up a POST to the VOD playout path with version 1.0, the playvod content type and the given
 * payload.
 */
package com.welravel.sps.api.play.vod;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

public class SpsPlayVodRequestParams extends SpsRequestParams {

    public static final String TAG = "PLAY_VOD";
    public static final String VOD_TOKEN_URL = "/video/playouts/vod";
    public static final String VOD_CONTENT_TYPE = "vnd.playvod.v1";

    public SpsPlayVodRequestParams(SpsPlayVodRequestPayload payload, SpsContext context) {
        super(context);
        // Unlike the device registration request, this also passes on the PIN-disabled flag from
        // the context's optional parameters.
        withMethod("POST")
                .withUrl(VOD_TOKEN_URL)
                .withVersion("1.0")
                .withContentType(VOD_CONTENT_TYPE)
                .withPayload(payload)
        .withPinDisabled(context.getOptionalParams().isPinDisabled());
    }
}
