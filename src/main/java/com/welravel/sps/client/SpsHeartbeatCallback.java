package com.welravel.sps.client;

/**
 * Interface used to request the stream to be stopped and to report the DCM heartbeat mechanism disabled
 */
public interface SpsHeartbeatCallback {
    void stopStream(String deviceUID);
    void dcmDisabled();
}
