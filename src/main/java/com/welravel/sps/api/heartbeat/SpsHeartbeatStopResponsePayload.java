package com.welravel.sps.api.heartbeat;

/**
 * The following is the heartbeat STOP response from SPS api
 * <p>
 * This is not returning any information at this time
 */
public class SpsHeartbeatStopResponsePayload {
}
