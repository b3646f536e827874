/*
 * Lets a heartbeat response handler reschedule, end the stream or move its cut-off.
 */
package com.welravel.sps.api.heartbeat.timer;

public interface SpsAlarmScheduler {

    void scheduleAlarm();

    void stopStream(String errorStatus);

    void updateCutOffEpoch(long mValidResponseCutOffEpoch);
}
