/*
 * Decides what happens after each heartbeat request. A success moves the cut-off to now plus the
 * window and schedules the next beat. An error with a status in the tolerated list schedules
 * another beat until the cut-off has passed, then ends the stream. Any other error ends the stream
 * at once.
 */
package com.welravel.sps.api.heartbeat.timer;

import com.welravel.sps.api.heartbeat.SpsHeartbeatResponsePayload;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsResponse;

import java.util.Arrays;
import java.util.List;

public class SpsHeartbeatResponsePayloadSpsCallback implements SpsCallback<SpsHeartbeatResponsePayload> {
    /**
     * Statuses treated as transient, matched exactly against the error's status code.
     */
    public static final List<String> SUPPORTED_ERROR_LIST = Arrays.asList("SERVICE_UNAVAILABLE",
            "HTTP_NETWORK_ERROR",
            "HTTP_NO_CONNECTION",
            "LIBRARY_PARSE_ERROR",
            "LIBRARY_UNKNOWN_ERROR");

    /**
     * Snapshot of the timer's cut-off taken when this callback was built; the timer keeps the live
     * copy through updateCutOffEpoch.
     */
    private long mValidResponseCutOffEpoch;
    private SpsAlarmScheduler mSpsAlarmListener;

    public long windowSize;

    public SpsHeartbeatResponsePayloadSpsCallback(long validResponseCutOffEpoch, SpsAlarmScheduler listener, long windowSize) {

        this.mValidResponseCutOffEpoch = validResponseCutOffEpoch;
        this.mSpsAlarmListener = listener;
        this.windowSize = windowSize;
    }

    @Override
    public void onSuccess(SpsResponse<SpsHeartbeatResponsePayload> result) {
        mValidResponseCutOffEpoch = System.currentTimeMillis() + windowSize;

        mSpsAlarmListener.updateCutOffEpoch(mValidResponseCutOffEpoch);
        mSpsAlarmListener.scheduleAlarm();
    }

    @Override
    public void onError(SpsError error) {
        if (isCutOffValidationRequired(error)) {
            // Example: with a 60000 ms window and the last success at t=0, the cut-off is 60000. A
            // tolerated error at t=45000 schedules another beat, and one at t=61000 ends the
            // stream.
            if (System.currentTimeMillis() > mValidResponseCutOffEpoch) {
                mSpsAlarmListener.stopStream(error.getStatusCode());
            } else {
                mSpsAlarmListener.scheduleAlarm();
            }
        } else {
            mSpsAlarmListener.stopStream(error.getStatusCode());
        }
    }

    private boolean isCutOffValidationRequired(SpsError error) {
        return SUPPORTED_ERROR_LIST.contains(error.getStatusCode());
    }
}
