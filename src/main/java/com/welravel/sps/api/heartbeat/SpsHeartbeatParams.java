package com.welravel.sps.api.heartbeat;

import com.welravel.sps.api.play.payload.SpsBasePlayEvents;

/**
 * Contains the heartbeat configuration
 *
 * <p>
 * The min frequency between heartbeat refreshes is 60000 milliseconds (60 seconds)
 * <p>
 * As the min frequency is 60000 milliseconds anything below this uses the default min frequency of 60000  milliseconds (60 seconds)
 * <p>
 * Also available are the heartbeat STOP and refreshURL endpoints
 */
public class SpsHeartbeatParams {

    private static final long MIN_HEARTBEAT_FREQUENCY = 60000L;

    SpsBasePlayEvents mplaybackEvents;

    /**
     * Constructor for heartbeat params
     * @param spsBasePlayEvents
     */
    public SpsHeartbeatParams(SpsBasePlayEvents spsBasePlayEvents) {
        mplaybackEvents = spsBasePlayEvents;
    }

    /**
     * retrieve the heartbeat frequency or the set min if lower than the min
     *
     * @return the heartbeat frequency
     */
    public long getHeartBeatFrequency() {
        // Clamps to at least 60000 ms. For example, 30000 gives 60000 and 90000 gives 90000. Needs
        // a non-null heartbeat on the play events.
        return mplaybackEvents.heartbeat.heartbeatFrequency >= MIN_HEARTBEAT_FREQUENCY ? mplaybackEvents.heartbeat.heartbeatFrequency : MIN_HEARTBEAT_FREQUENCY;
    }

    /**
     * retrieve the heartbeat STOP URL Endpoint for this playback
     *
     * @return the heartbeat STOP URL Endpoint
     */
    public String getHeartBeatStopUrl() {
        // Same URL as the refresh endpoint. The stop request is told apart by its content type.
        return mplaybackEvents.heartbeat.heartbeatUrl;
    }

    /**
     * retrieve the heartbeat REFRESH URL Endpoint for this playback
     *
     * @return the heartbeat REFRESH URL Endpoint
     */
    public String getHeartbeatRefreshUrl() {
        return mplaybackEvents.heartbeat.heartbeatUrl;
    }

}
