package com.welravel.sps.api.heartbeat;

/**
 * The following is the heart beat response from SPS
 * <p>
 * This is not returning any information at this time
 */
public class SpsHeartbeatResponsePayload {
}
