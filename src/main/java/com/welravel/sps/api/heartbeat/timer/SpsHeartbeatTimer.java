/*
 * Sends periodic heartbeats on the main thread. scheduleStartHeatbeat stores the params and posts
 * a delayed runnable, and each run sends a heartbeat whose callback either posts the next run or
 * ends the stream. The timer holds the live cut-off epoch: it starts at construction time plus the
 * window, and each successful response moves it forward through updateCutOffEpoch. stopHeartbeat
 * sets the stop flag, sends a stop request and removes any pending run.
 */
package com.welravel.sps.api.heartbeat.timer;

import android.os.Handler;
import android.os.Looper;

import com.welravel.sps.api.SpsNetworkWrapper;
import com.welravel.sps.api.heartbeat.SpsHeartbeatParams;
import com.welravel.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.welravel.sps.api.heartbeat.SpsStreamPositionReader;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.client.SpsContext;
import com.welravel.sps.client.SpsHeartbeatCallback;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsResponse;

/**
 * This class will handle the heartbeat timer and the corresponding heartbeat
 * request/response logic that stops a stream when heartbeats fail.
 */
public class SpsHeartbeatTimer implements SpsAlarmScheduler {

    private SpsHeartbeatParams mHBParams;

    private final SpsNetworkWrapper mSpsNetworkWrapper;

    private SpsHeartbeatCallback mHeartBeatCallback;
    private SpsStreamPositionReader mStreamPositionReader;

    private long mValidResponseCutOffEpoch;
    private long windowSize;

    private Handler mHandler;

    /**
     * Read by scheduleAlarm so that responses arriving after stopHeartbeat post nothing; volatile
     * so a write is seen by every thread that reads it.
     */
    private volatile boolean mStopped;

    public SpsHeartbeatTimer(SpsNetworkWrapper spsNetworkWrapper, SpsStreamPositionReader streamPositionReader,
                             SpsHeartbeatCallback heartbeatCallback, SpsContext spsContext) {
        mSpsNetworkWrapper = spsNetworkWrapper;
        mHeartBeatCallback = heartbeatCallback;
        mStreamPositionReader = streamPositionReader;
        windowSize = spsContext.getOptionalParams().getHeartBeatWindowSize();
        mValidResponseCutOffEpoch = System.currentTimeMillis() + windowSize;
        // Runs posted here execute on the main thread, so each heartbeat request starts from
        // there.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void cancelAlarm() {
        mHandler.removeCallbacks(mHBRunnable);
    }

    final void doHeartbeat() {
        // The stream position is divided by 1000 before sending, so 65000 becomes 65. Each request
        // gets a fresh callback holding the cut-off as it stands now.
        mSpsNetworkWrapper.doHeartBeat(mHBParams.getHeartbeatRefreshUrl(),
                mStreamPositionReader.getStreamPosition() / 1000,
                new SpsHeartbeatResponsePayloadSpsCallback(mValidResponseCutOffEpoch, this, windowSize));
    }

    @Override
    public void scheduleAlarm() {
        // Removing first keeps at most one run pending, so repeated calls never stack heartbeats.
        // Needs mHBParams, which scheduleStartHeatbeat sets, for the frequency.
        cancelAlarm();
        if (mStopped) {
            return;
        }
        mHandler.postDelayed(mHBRunnable, mHBParams.getHeartBeatFrequency());
    }

    public void scheduleStartHeatbeat(SpsHeartbeatParams hbParams) {
        mHBParams = hbParams;
        mStopped = false;
        scheduleAlarm();
    }

    public void stopHeartbeat() {
        // Set before the stop request and the cancel, so a heartbeat response that arrives late
        // calls scheduleAlarm and returns without posting. The stop request's result is ignored.
        mStopped = true;
        mSpsNetworkWrapper.sendHeartbeatStop(mHBParams.getHeartBeatStopUrl(),
                mStreamPositionReader.getStreamPosition() / 1000, new SpsCallback<SpsHeartbeatStopResponsePayload>() {

                    @Override
                    public void onError(SpsError error) {
                    }

                    @Override
                    public void onSuccess(SpsResponse<SpsHeartbeatStopResponsePayload> result) {
                    }
                });
        cancelAlarm();
    }

    private Runnable mHBRunnable = new Runnable() {
        @Override
        public void run() {
            doHeartbeat();
        }
    };

    @Override
    public void stopStream(String errorStatus) {
        mHeartBeatCallback.stopStream(errorStatus);
    }

    @Override
    public void updateCutOffEpoch(long mValidResponseCutOffEpoch) {
        this.mValidResponseCutOffEpoch = mValidResponseCutOffEpoch;
    }
}
