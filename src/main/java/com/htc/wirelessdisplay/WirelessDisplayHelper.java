/*
 * Connects three broadcast sources to one WirelessDisplayCallback: dongle list changes go through
 * DongleListReceiver and getReadyDongle, configuration results through DongleConfigReceiver, and
 * mirror state changes through a DongleHelper whose MirrorStateReceiver feeds a
 * MirrorStateAdapter. The receivers and adapter read this object's package-visible context and
 * callback fields.
 */
package com.htc.wirelessdisplay;

import android.content.Context;
import android.content.IntentFilter;

public class WirelessDisplayHelper {

    private static final String TAG = "WirelessDisplayHelper";

    private DongleListReceiver dongleListReceiver = null;
    private DongleConfigReceiver dongleConfigReceiver = null;
    Context context = null;
    WirelessDisplayCallback callback = null;
    private DongleHelper displayManagerHelper = null;
    private MirrorStateListener mirrorListener = null;

    /**
     * Static shortcut that needs no instance or callback.
     */
    public static final void stopMirror(final Context context) {
        DongleHelper.stopMirror(context);
    }

    /**
     * With a null callback no receiver is registered and no DongleHelper is built, so the instance
     * only stores the context.
     */
    public WirelessDisplayHelper(final Context context, final WirelessDisplayCallback callback) {
        DebugLog.log(TAG, "[HtcTvDisplayHelper]");
        this.context = context;
        this.callback = callback;

        if (this.callback != null) {
            DebugLog.log(TAG, "[HtcTvDisplayHelper][registerReceivever]");
            registerDongleListReceiver();
            registerDongleConfigReceiver();
            mirrorListener = new MirrorStateAdapter(WirelessDisplayHelper.this);
            displayManagerHelper = new DongleHelper(context, mirrorListener);
        }
    }

    /**
     * Each call creates and registers a new receiver and replaces the stored reference.
     */
    final void registerDongleListReceiver() {
        dongleListReceiver = new DongleListReceiver(WirelessDisplayHelper.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.htc.MIRROR_DONGLE_LIST_CHANGED");
        this.context.registerReceiver(dongleListReceiver, filter);
    }

    final void registerDongleConfigReceiver() {
        dongleConfigReceiver = new DongleConfigReceiver(WirelessDisplayHelper.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.internal.app.intent.WIRELESS_DISPLAY_MIRROR_RESULT");
        this.context.registerReceiver(dongleConfigReceiver, filter);
    }
}
