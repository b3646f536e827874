package com.solvolia.vgdrm.impl.battery;

/**
 * Battery calls the native agent makes on the object it creates.
 */
public interface BatteryReceiverAPI {

	int registerBroadcastBatteryReceiver();

	int getBatteryState();

	int getBatteryLevel();

	int unregisterBroadcastBatteryReceiver();

	int callbackBatteryStatus(int hasOk, int battStatus);
}
