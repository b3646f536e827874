/*
 * Stand-in for the handset's wireless-display (screen mirroring) service,
 * com.htc.service.WirelessDisplayManager, which the handset registers as the "wireless_display"
 * system service (under Robolectric: ShadowContextImpl.setSystemService("wireless_display", m)).
 * It keeps the dongles the handset knows, mirrors to one of them and sends the handset's
 * broadcasts: dongle list changed, mirror state changed, mirror result.
 */
package com.htc.service;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WirelessDisplayManager {

    /** mirror_display_state when a dongle is connected and when it is disconnected. */
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 3;

    private final Context context;
    private final List<DongleInfo> discovered = new ArrayList<DongleInfo>();
    private DongleInfo defaultDongle;
    private DongleInfo connected;

    public WirelessDisplayManager(Context context) {
        this.context = context;
    }

    /** The dongle the user chose on the handset, or null. */
    public synchronized DongleInfo getDefaultDongle() {
        return defaultDongle;
    }

    public synchronized void setDefaultDongle(DongleInfo dongle) {
        defaultDongle = dongle;
        context.sendBroadcast(new Intent("com.htc.MIRROR_DONGLE_LIST_CHANGED"));
    }

    public synchronized List<DongleInfo> getDiscoveryDongleList() {
        return new ArrayList<DongleInfo>(discovered);
    }

    /** A dongle found by the handset's discovery. */
    public synchronized void discover(DongleInfo dongle) {
        discovered.add(dongle);
        context.sendBroadcast(new Intent("com.htc.MIRROR_DONGLE_LIST_CHANGED"));
    }

    /** The address of the dongle being mirrored to, or null when not mirroring. */
    public synchronized String getConnectedDongleIP() {
        return connected == null ? null : connected.ipAddress;
    }

    /**
     * Starting mirrors to the default dongle, else the first discovered one; false when there is
     * none or mirroring is already in that state.
     */
    public synchronized boolean mirrorModeStartStop(boolean start) {
        if (start) {
            if (connected != null) {
                return false;
            }
            DongleInfo target = defaultDongle != null ? defaultDongle
                    : (discovered.isEmpty() ? null : discovered.get(0));
            context.sendBroadcast(new Intent("com.android.internal.app.intent.WIRELESS_DISPLAY_MIRROR_RESULT")
                    .putExtra("RESULT", target != null ? "SUCCESS" : "FAIL"));
            if (target == null) {
                return false;
            }
            connected = target;
            sendMirrorState(true, STATE_CONNECTED);
        } else {
            if (connected == null) {
                return false;
            }
            connected = null;
            sendMirrorState(false, STATE_DISCONNECTED);
        }
        return true;
    }

    private void sendMirrorState(boolean mirror, int state) {
        context.sendBroadcast(new Intent("com.htc.MIRROR_DISPLAY_STATE_CHANGED")
                .putExtra("mirror_display_status", mirror)
                .putExtra("mirror_display_state", state));
    }
}
