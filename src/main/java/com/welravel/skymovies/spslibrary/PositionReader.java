package com.welravel.skymovies.spslibrary;

import com.welravel.sps.api.heartbeat.SpsStreamPositionReader;

/**
 * The position reader HeartbeatController hands to the SPS heartbeat. getStreamPosition returns 0
 * on every call.
 */
class PositionReader implements SpsStreamPositionReader {
    final HeartbeatController controller;

    PositionReader(HeartbeatController controller) {
        this.controller = controller;
    }

    @Override
    public int getStreamPosition() {
        return 0;
    }

}
