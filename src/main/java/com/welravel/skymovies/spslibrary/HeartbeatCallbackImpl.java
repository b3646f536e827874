/*
 * Receives SPS heartbeat callbacks for a HeartbeatController. dcmDisabled only logs, while
 * stopStream tells the controller's listener and then stops the heartbeat.
 */
package com.welravel.skymovies.spslibrary;

import android.util.Log;

import com.welravel.sps.client.SpsHeartbeatCallback;

class HeartbeatCallbackImpl implements SpsHeartbeatCallback {
    final HeartbeatController controller;

    HeartbeatCallbackImpl(HeartbeatController controller) {
        this.controller = controller;
    }

    @Override
    public void dcmDisabled() {
        Log.d(HeartbeatController.TAG, "dcmDisabled() callback made has been called, but in parity with Sky Go implementation we are not stopping stream");
    }

    @Override
    public void stopStream(String code) {
        Log.d(HeartbeatController.TAG, "stopStream : " + code);
        controller.listener.onStreamStopRequested();
        // With force false, this stops only if this controller's heartbeat is still the current
        // one.
        controller.stopHeartbeat(false);
    }
}
