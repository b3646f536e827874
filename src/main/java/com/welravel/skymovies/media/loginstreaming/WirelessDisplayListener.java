package com.welravel.skymovies.media.loginstreaming;

/**
 * Keeps StreamingApplication.wirelessDisplayActive in step with these callbacks.
 */
class WirelessDisplayListener extends com.htc.a.e {

    final StreamingApplication application;

    WirelessDisplayListener(StreamingApplication application) {
        this.application = application;
    }

    @Override
    public void a() {
        application.wirelessDisplayActive = true;
        // A start requested earlier through setPendingStart runs once a() fires.
        if (application.pendingStart) {
            application.startWirelessDisplay();
        }
    }

    @Override
    public void b() {
        application.wirelessDisplayActive = false;
    }

}
