/*
 * Starts and stops the SPS heartbeat through SpsLibraryWrapper, handing the library this
 * controller's position reader and callback. The start time is static, so all controllers share
 * it, and it marks whether any heartbeat runs. Each instance keeps its own copy of the time it
 * scheduled. Comparing the two tells a controller whether the running heartbeat is still its own.
 */
package com.welravel.skymovies.spslibrary;

import android.util.Log;

import com.welravel.sps.api.heartbeat.SpsStreamPositionReader;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;
import com.welravel.sps.client.SpsHeartbeatCallback;

public class HeartbeatController {

    static final String TAG = HeartbeatController.class.getSimpleName();

    public static long heartbeatStartTime = 0;

    SpsStreamPositionReader positionReader;

    SpsHeartbeatCallback heartbeatCallback;
    HeartbeatListener listener;

    private long scheduledStartTime = 0;
    private SpsLibraryWrapper wrapper;

    public HeartbeatController(HeartbeatListener listener, SpsLibraryWrapper wrapper) {
        Log.d(TAG, "SpsHeartbeatController(HeartbeatCallback heartbeatCallback, ISpsLibraryWrapper iSpsLibraryWrapper)");

        positionReader = new PositionReader(this);
        heartbeatCallback = new HeartbeatCallbackImpl(this);

        if (listener == null) {
            throw new IllegalStateException("HeartbeatCallback cannot be null");
        }

        if (wrapper == null) {
            throw new IllegalStateException("Wrapper cannot be null");
        }

        this.listener = listener;
        this.wrapper = wrapper;
    }

    public void startHeartbeat(SpsBasePlayEvents spsBasePlayEvents) {
        Log.d(TAG, "scheduleHeartbeatProcess(SpsBasePlayEvents spsBasePlayEvents)");

        if (spsBasePlayEvents == null) {
            throw new IllegalStateException("SpsBasePlayEvents cannot be null");
        }

        if (isRunning()) {
            Log.d(TAG, "heartbeat was running - calling stop heartbeat");
            // Any running heartbeat, including another controller's, is force-stopped before a new
            // one is scheduled.
            stopHeartbeat(true);
        }

        markStarted();

        wrapper.scheduleHeartbeat(spsBasePlayEvents, positionReader, heartbeatCallback);
    }

    public void stopHeartbeat(boolean force) {
        Log.d(TAG, "stopHeartbeatProcess");

        // Without force, a controller whose heartbeat was replaced by a later start leaves the
        // newer one running. Once a controller stops its own heartbeat the shared time is 0, so a
        // second non-forced stop does nothing.
        if (isSameHeartbeat() || force) {
            Log.d(TAG, "heartbeat is the same - stopping heartbeat");

            wrapper.stopHeartbeat();
            heartbeatStartTime = 0;
        }
    }

    public boolean isRunning() {
        return heartbeatStartTime != 0;
    }

    boolean isSameHeartbeat() {
        return scheduledStartTime == heartbeatStartTime;
    }

    void markStarted() {
        heartbeatStartTime = System.currentTimeMillis();
        scheduledStartTime = heartbeatStartTime;
    }
}
