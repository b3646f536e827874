/*
 * Forwards battery-changed broadcasts to native clients through its BatteryReceiver, reading
 * status and percentage with the owner's helpers. It calls notifyclients only when either value
 * differs from the static lastState or lastLevel.
 */
package com.solvolia.vgdrm.impl.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryChangeReceiver extends BroadcastReceiver {
	final BatteryReceiver batteryReceiver;

	BatteryChangeReceiver(BatteryReceiver batteryReceiver) {
		super();
		this.batteryReceiver = batteryReceiver;
	}

	@Override
	public void onReceive(Context context, Intent batteryIntent) {

		int newState = batteryReceiver.getBatteryStateValue(batteryIntent);
		int batteryLevel = batteryReceiver.getBatteryLevelValue(batteryIntent);

		// notify native clients only when state or level changed
		if (BatteryReceiver.lastState != newState || BatteryReceiver.lastLevel != batteryLevel) {
			batteryReceiver.notifyclients(batteryLevel, newState, 0);
		}

		// Stored after notifying, so the next broadcast is compared with this one's values rather
		// than with itself.
		BatteryReceiver.lastState = newState;
		BatteryReceiver.lastLevel = batteryLevel;
	}

}
