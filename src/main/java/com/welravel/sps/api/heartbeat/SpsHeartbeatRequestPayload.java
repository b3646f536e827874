package com.welravel.sps.api.heartbeat;

import com.google.gson.annotations.SerializedName;

/**
 * Simple Class to write out the heartbeat request payload
 */
public class SpsHeartbeatRequestPayload {

    /**
     * Sent as an int here, while the stop payload uses long.
     */
    @SerializedName("streamPosition")
    final int mStreamPosition;

    /**
     * Constructor for the heartbeat request payload
     *
     * @param streamPosition the current stream position, see {@link SpsStreamPositionReader}
     */
    public SpsHeartbeatRequestPayload(int streamPosition) {
        mStreamPosition = streamPosition;
    }
}
