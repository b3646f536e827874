package com.htc.wirelessdisplay;

/**
 * Receives the helper's mirror and dongle events. Every callback does nothing here, so a listener
 * overrides only the events it needs.
 */
public abstract class WirelessDisplayCallback {

    public void onMirrorStarted() {
    }

    public void onMirrorStopped() {
    }

    public void onDongleFound() {
    }

    public void onDongleNotFound() {
    }

    public void onDongleConfigSuccess() {
    }

    public void onDongleConfigFail() {
    }

}
