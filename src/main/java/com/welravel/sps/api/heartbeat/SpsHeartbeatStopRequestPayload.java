package com.welravel.sps.api.heartbeat;

import com.google.gson.annotations.SerializedName;

/**
 * Simple Class to write out the heartbeat STOP request payload
 */
public class SpsHeartbeatStopRequestPayload {

    /**
     * Sent as a long, wider than the int used by the refresh heartbeat payload.
     */
    @SerializedName("streamPosition")
    final long mStreamPosition;

    /**
     * Constructor for the heartbeat STOP request payload
     *
     * @param streamPosition the current stream position, see {@link SpsStreamPositionReader}
     */
    public SpsHeartbeatStopRequestPayload(final long streamPosition) {
        mStreamPosition = streamPosition;
    }
}
