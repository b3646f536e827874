/*
 * Mirror callback that keeps the application's wirelessDisplayActive flag in step with mirroring
 * starting and stopping.
 */
package com.welravel.skymovies.media.loginstreaming;

class WirelessDisplayListener extends com.htc.wirelessdisplay.WirelessDisplayCallback {

    final StreamingApplication application;

    WirelessDisplayListener(StreamingApplication application) {
        this.application = application;
    }

    @Override
    public void onMirrorStarted() {
        // Set before the pending check because startWirelessDisplay acts only when this flag is
        // true.
        application.wirelessDisplayActive = true;
        // A start requested earlier through setPendingStart runs once onMirrorStarted() fires.
        if (application.pendingStart) {
            application.startWirelessDisplay();
        }
    }

    @Override
    public void onMirrorStopped() {
        application.wirelessDisplayActive = false;
    }

}
