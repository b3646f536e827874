/*
 * Gives native code the battery status and percentage on Android, either by polling the sticky
 * ACTION_BATTERY_CHANGED intent or by registering a BatteryChangeReceiver that pushes changes
 * through the native notifyclients. The context is static and is fetched from VGDrmBaseService by
 * the first instance that finds it null. While it stays null, every query and registration returns
 * -1. Each instance owns its own BatteryChangeReceiver, so unregistering must happen on the
 * instance that registered. Integer results use 0 for success and -1 for failure.
 */
package com.solvolia.vgdrm.impl.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.solvolia.vgdrm.impl.base.VGDrmBaseService;

public class BatteryReceiver implements BatteryReceiverAPI {
	/**
	 * Last status and percentage seen by BatteryChangeReceiver, shared by all instances and -1
	 * until the first broadcast is handled.
	 */
	static int lastState = -1;
	static int lastLevel = -1;

	private static Context context = null;
	private BroadcastReceiver batteryBroadcastReceiver;

	static String CLASS_NAME = BatteryReceiver.class.getSimpleName();

	public BatteryReceiver() {

		try {
			if (context == null) {
				// Kept for all later instances; an exception here leaves the context null, so the
				// API methods return -1.
				context = VGDrmBaseService.getInstance();
			}
		} catch (Exception e) {
			context = null;
		}
		batteryBroadcastReceiver = new BatteryChangeReceiver(this);
	}

	public static Context getAppContext() {
		return context;
	}

	final int getBatteryStateValue(Intent batteryIntent) {
		int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		return status;
	}

	final int getBatteryLevelValue(Intent batteryIntent) {
		// Converts the raw level to a percentage of scale with integer division, e.g. raw 45 with
		// scale 50 gives 90. Missing extras default to 0 out of 100.
		int rawLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int level = (rawLevel * 100) / scale;
		return level;
	}

	@Override
	public int registerBroadcastBatteryReceiver() {
		int rc = -1;
		IntentFilter batteryIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Context c = getAppContext();
		if (c != null) {
			Intent batteryIntent = null;
			try {
				// registerReceiver returns the current sticky battery intent when one exists, so a
				// non-null result is taken as success; a thrown exception leaves it null and rc
				// stays -1.
				batteryIntent = c.registerReceiver(batteryBroadcastReceiver, batteryIntentFilter);
			} catch (Exception e) {
			}
			if (batteryIntent != null) {
				rc = 0; // successful
			}
		}
		return rc;
	}

	@Override
	public int getBatteryState() {
		int result = -1;
		Intent batteryIntent = null;
		Context c = getAppContext();
		if (c == null) {
			return result;
		}

		try {
			// A null receiver registers nothing and only returns the current sticky battery
			// intent.
			batteryIntent = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
		}

		result = getBatteryStateValue(batteryIntent);

		return result;
	}

	@Override
	public int getBatteryLevel() {
		int result = -1;
		Intent batteryIntent = null;
		Context c = getAppContext();
		if (c == null) {
			return result;
		}

		try {
			batteryIntent = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
		}

		result = getBatteryLevelValue(batteryIntent);

		return result;
	}

	/**
	 * Implemented natively; gets the level as a percentage and the raw BatteryManager status, and
	 * BatteryChangeReceiver passes 0 for hasOk.
	 */
	public native int notifyclients(int batteryLevel, int batteryState, int hasOk);

	@Override
	public int unregisterBroadcastBatteryReceiver() {
		int result = 0;
		Context c = getAppContext();
		if (c == null) {
			result = -1;
			return result;
		}

		try {
			// Exceptions, such as the one Android throws for a receiver that was never registered,
			// are swallowed and the method still returns 0.
			c.unregisterReceiver(batteryBroadcastReceiver);
		} catch (Exception e) {
		}

		return result;
	}
	
	@Override
	public int callbackBatteryStatus(int hasOk, int battStatus) {
		return 1;
	}

}
