package com.welravel.sps.api.heartbeat;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

/**
 * Request params for the heartbeat STOP endpoint
 *
 */
public class SpsHeartbeatStopRequestParams extends SpsRequestParams {

    private static final String HEARTBEAT_STOP_CONTENT_TYPE = "vnd.stopstream.v1";
    public static final String TAG = "HEARTBEAT_STOP";

    /**
     * Constructor for the request params an sps heartbeat STOP
     *
     * @param stopUrl string url specified by sps
     * @param payload Sps payload used to ping sps
     *
     */
    public SpsHeartbeatStopRequestParams(final String stopUrl, final SpsHeartbeatStopRequestPayload payload, final SpsContext context) {
        super(context);
        withMethod("PUT").withFullUrl(stopUrl).withVersion("1.0").withPayload(payload).withContentType(HEARTBEAT_STOP_CONTENT_TYPE);
    }
}
