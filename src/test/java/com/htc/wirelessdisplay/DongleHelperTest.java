/*
 * Tests how DongleHelper finds a ready dongle through the "wireless_display" system service, and
 * how mirror state changes reach its listener and WirelessDisplayHelper's callback. Each test
 * registers the service on the application context itself, so lookups made before registration see
 * no service. Broadcasts are delivered on the main looper, so each step idles it before the
 * recorded events are checked.
 */
package com.htc.wirelessdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.htc.service.DongleInfo;
import com.htc.service.HandsetServices;
import com.htc.service.WirelessDisplayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DongleHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();

    @Test
    public void findsReadyDongleThroughServiceAndPacksItsAddress() {
        // With no service registered, the lookup returns null rather than throwing.
        assertNull(DongleHelper.getReadyDongle(context));
        WirelessDisplayManager manager = HandsetServices.registerWirelessDisplay(context);
        assertNull(DongleHelper.getReadyDongle(context));

        DongleInfo plain = new DongleInfo("tv", "192.168.1.20", false);
        manager.discover(plain);
        // A dongle created with false is returned only when false is passed as the second
        // argument. The one-argument call skips it until a dongle created with true is discovered.
        assertNull(DongleHelper.getReadyDongle(context));
        assertSame(plain, DongleHelper.getReadyDongle(context, false));
        DongleInfo wivu = new DongleInfo("wivu", "10.0.0.7", true);
        manager.discover(wivu);
        assertSame(wivu, DongleHelper.getReadyDongle(context));
        DongleInfo chosen = new DongleInfo("chosen", "10.1.2.9", false);
        manager.setDefaultDongle(chosen);
        // A default dongle set on the manager is preferred over discovered ones, even though it
        // was created with false.
        assertSame(chosen, DongleHelper.getReadyDongle(context));

        // ipToLong puts the first octet in the lowest byte and the last in the highest, so a.b.c.d
        // becomes d<<24 | c<<16 | b<<8 | a. Null, empty, or an octet above 255 all give -1.
        assertEquals((9L << 24) | (2 << 16) | (1 << 8) | 10, DongleHelper.ipToLong(chosen.ipAddress));
        assertEquals(0L, DongleHelper.ipToLong("0.0.0.0"));
        assertEquals(-1L, DongleHelper.ipToLong(null));
        assertEquals(-1L, DongleHelper.ipToLong(""));
        assertEquals(-1L, DongleHelper.ipToLong("10.0.300.1"));
    }

    @Test
    public void stopMirrorStopsTheServiceAndStateBroadcastsReachTheListener() {
        // This helper is built before the service exists, and the broadcast below must produce no
        // event for it.
        new DongleHelper(context, (isMirror, ip) -> events.add("unmanaged " + isMirror));
        context.sendBroadcast(new Intent("com.htc.MIRROR_DISPLAY_STATE_CHANGED"));
        idle();
        assertTrue(events.isEmpty());

        WirelessDisplayManager manager = HandsetServices.registerWirelessDisplay(context);
        manager.discover(new DongleInfo("tv", "192.168.1.20", true));
        new DongleHelper(context, (isMirror, ip) -> events.add("listener " + isMirror + " " + ip));
        new WirelessDisplayHelper(context, new WirelessDisplayCallback() {
            @Override
            public void onMirrorStarted() {
                events.add("started");
            }

            @Override
            public void onMirrorStopped() {
                events.add("stopped");
            }

            @Override
            public void onDongleConfigSuccess() {
                events.add("config ok");
            }
        });

        assertTrue(manager.mirrorModeStartStop(true));
        idle();
        // Expected order: the config callback, then the DongleHelper listener with true and the
        // packed address, then mirror started.
        assertEquals("[config ok, listener true " + DongleHelper.ipToLong("192.168.1.20") + ", started]",
                events.toString());

        events.clear();
        WirelessDisplayHelper.stopMirror(context);
        idle();
        assertNull(manager.getConnectedDongleIP());
        assertFalse(manager.mirrorModeStartStop(false));
        // After stopMirror, the connected IP is gone and the listener gets false with -1, the same
        // value ipToLong returns for a null address.
        assertEquals("[listener false -1, stopped]", events.toString());

        events.clear();
        context.sendBroadcast(new Intent("com.htc.MIRROR_DISPLAY_STATE_CHANGED")
                .putExtra("mirror_display_status", true).putExtra("mirror_display_state", 2));
        idle();
        // The same action sent directly, with status true and state 2, must reach neither the
        // listener nor the callback.
        assertTrue(events.isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
