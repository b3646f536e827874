package com.welravel.sps.api.heartbeat;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

/**
 * Request params for the heartbeat endpoint
 *
 */
public class SpsHeartbeatRequestParams extends SpsRequestParams {

    private static final String HEARTBEAT_CONTENT_TYPE = "vnd.heartbeat.v1";
    public static final String TAG = "HEARTBEAT";

    /**
     * Constructor for the request params an sps heartbeat
     *
     * @param refreshUrl string url specified by sps
     * @param payload Sps payload used to ping sps
     *
     */
    public SpsHeartbeatRequestParams(final String refreshUrl, final SpsHeartbeatRequestPayload payload, final SpsContext context) {
        super(context);
        // withFullUrl is used because the refresh URL comes complete from the play response, not
        // as a path under the base URL.
        withMethod("PUT").withFullUrl(refreshUrl).withVersion("1.0").withPayload(payload).withContentType(HEARTBEAT_CONTENT_TYPE);
    }
}
