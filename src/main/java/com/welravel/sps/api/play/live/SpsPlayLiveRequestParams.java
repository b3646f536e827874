/*
 * Builds the live playout request: a POST of the live payload to the live playouts path with
 * version 1.0. The PIN-disabled flag is copied from the context's optional params once, at
 * construction.
 */
package com.welravel.sps.api.play.live;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

public class SpsPlayLiveRequestParams extends SpsRequestParams {
    public static final String TAG = "PLAY_LIVE";

    public static final String LIVE_TOKEN_URL = "/video/playouts/live";
    public static final String LIVE_CONTENT_TYPE = "vnd.playlive.v1";

    public SpsPlayLiveRequestParams(final SpsPlayLiveRequestPayload payload, SpsContext context) {
        super(context);
        super.withMethod("POST")
                .withUrl(LIVE_TOKEN_URL)
                .withVersion("1.0")
                .withContentType(LIVE_CONTENT_TYPE)
                .withPayload(payload)
                .withPinDisabled(context.getOptionalParams().isPinDisabled());
    }
}
