package com.htc.service;

import android.content.Context;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Registers the wireless-display stand-in as the "wireless_display" system service, as the handset
 * that has it does. Call it before the code under test looks the service up.
 */
public final class HandsetServices {

    private HandsetServices() {
    }

    public static WirelessDisplayManager registerWirelessDisplay(Context context) {
        Context app = context.getApplicationContext();
        WirelessDisplayManager manager = new WirelessDisplayManager(app);
        ShadowContextImpl base = Shadow.extract(((android.content.ContextWrapper) app).getBaseContext());
        base.setSystemService("wireless_display", manager);
        return manager;
    }
}
