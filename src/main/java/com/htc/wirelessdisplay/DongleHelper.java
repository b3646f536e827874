/*
 * Wraps the system service registered as "wireless_display" for dongle lookup, stopping mirror
 * mode and turning dotted address strings into numbers. Creating an instance registers a
 * MirrorStateReceiver on the given context; that receiver reads this object's package-visible
 * manager and listener fields on each broadcast. The static methods fetch the service again on
 * every call and do nothing, or return null, when it is unavailable.
 */
package com.htc.wirelessdisplay;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.htc.service.DongleInfo;
import com.htc.service.WirelessDisplayManager;

import java.util.List;

public class DongleHelper {

    private static final String TAG = "WirelessDisplayHelper";
    private Context context = null;
    private MirrorStateReceiver receiver = null;
    WirelessDisplayManager manager = null;
    MirrorStateListener listener = null;

    /**
     * Stores the listener and manager before registering, since the receiver reads both on
     * broadcasts; a null manager makes the receiver ignore every broadcast.
     */
    public DongleHelper(final Context context, final MirrorStateListener listener) {
        this.context = context;
        this.listener = listener;
        manager = getWirelessDisplayManager(this.context);
        registerMirrorReceiver();
        Log.i(TAG, "WirelessDisplayManager = " + manager);
    }

    private void registerMirrorReceiver() {
        receiver = new MirrorStateReceiver(DongleHelper.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.htc.MIRROR_DISPLAY_STATE_CHANGED");
        this.context.registerReceiver(receiver, filter);
    }

    private static boolean isManagerNull(final WirelessDisplayManager mgr) {
        boolean result = false;
        if (mgr == null) {
            Log.e(TAG, "[isWirelessDisplayManagerNull][mgr is null]");
            result = true;
        }
        return result;
    }

    public static long ipToLong(String ipAddress) {

        long result = -1L;

        if (ipAddress != null && ipAddress.length() > 0) {
            String[] addrArray = ipAddress.split("\\.");
            long IP = 0;

            int bits = 32;
            int i;
            for (i = addrArray.length - 1; i >= 0; i--) {
                Log.d(TAG, "addrArray(" + i + ")=" + addrArray[i]);
                long n = Long.parseLong(addrArray[i]);
                bits = bits - 8; // 不同部分的移动位数不一样
                if ((n >= 0) && (n < 256)) {
                    IP += n << bits;
                } else
                    break;
            }
            // an out-of-range part leaves the result at -1
            if (i < 0) {
                result = IP;
            }
            Log.d(TAG, "long value=" + result);
        }
        return result;
    }

    public static WirelessDisplayManager getWirelessDisplayManager(final Context c) {
        return (WirelessDisplayManager) c.getSystemService("wireless_display");
    }

    public static DongleInfo getReadyDongle(final Context context) {
        return getReadyDongle(context, true);
    }

    /**
     * Prefers the service's default dongle; otherwise takes the first non-null discovery list
     * entry, limited to entries with isDiscoveredByWivu set when checkWivu is true. Returns null
     * when the service is missing or nothing qualifies; the one-argument overload passes true.
     */
    public static DongleInfo getReadyDongle(final Context context, boolean checkWivu) {
        DongleInfo gmInfo = null;
        WirelessDisplayManager mgr = DongleHelper.getWirelessDisplayManager(context);
        if (!isManagerNull(mgr)) {
            DongleInfo info = mgr.getDefaultDongle();
            if (info != null) {
                gmInfo = info;
                Log.e(TAG, "[getReadyDongle] Found dongle via getDefaultDongle = " + info);
            } else {
                final List<DongleInfo> list = mgr.getDiscoveryDongleList();
                if (list != null && list.size() > 0) {
                    for (DongleInfo dongle : list) {
                        if (dongle != null) {
                            if (checkWivu && dongle.isDiscoveredByWivu) {
                                gmInfo = dongle;
                                break;
                            } else if (!checkWivu) {
                                gmInfo = dongle;
                                break;
                            }
                        }
                    }
                    Log.e(TAG, "[getReadyDongle] Found dongle via getDiscoveryDongleList = " + gmInfo);
                }
            }
        }
        return gmInfo;
    }

    /**
     * Passes false to mirrorModeStartStop to leave mirror mode; the returned boolean is only
     * logged.
     */
    public static final void stopMirror(final Context context) {
        WirelessDisplayManager mgr = DongleHelper.getWirelessDisplayManager(context);
        if (!isManagerNull(mgr)) {
            boolean bRet = mgr.mirrorModeStartStop(false);
            Log.e(TAG, "[stopMirror] bRet = " + bRet);
        }
    }
}
