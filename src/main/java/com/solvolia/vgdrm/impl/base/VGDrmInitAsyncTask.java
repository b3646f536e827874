/*
 * Runs DRM initialization on a background thread and reports the outcome to the service.
 * doInBackground registers the task as the init listener, makes sure a Wi-Fi MAC can be read, and
 * calls natInitDrm. It then waits up to 35 seconds for onInitializationResult to store a status
 * and notify. onPostExecute removes the listener, hands the result to the service's
 * handleInitStatus and drops the service reference.
 */
package com.solvolia.vgdrm.impl.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;

public class VGDrmInitAsyncTask extends AsyncTask<Object, Integer, Integer> implements VGDrmOnInitializationListener {

	private final static String CLASS_NAME = VGDrmInitAsyncTask.class.getSimpleName();
	/**
	 * Stays -2 if no callback arrives before the timeout, and that value is then returned.
	 */
	private volatile int status = -2;
	final private int WIFI_IS_AVAILABLE = 0;
	final private int WIFI_IS_NOT_AVAILABLE = 1;
	final private int MAX_TRIES_TO_OBTAIN_WIFI_MAC = 60;
	private static final int INIT_TIMEOUT = 35000;

	private VGDrmBaseService context;

	public VGDrmInitAsyncTask(VGDrmBaseService context) {
		super();
		this.context = context;
	}
	private int ensureWifiMacAvailability() {
		int retStatus = WIFI_IS_AVAILABLE;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		String wifiMac = wifiManager.getConnectionInfo().getMacAddress();
		if (wifiMac == null || wifiMac.isEmpty()) {
			if (!(wifiManager.isWifiEnabled())) {

				// With Wi-Fi off and no MAC, Wi-Fi is switched on and straight back off before the
				// MAC is read again.
				wifiManager.setWifiEnabled(true);
				wifiManager.setWifiEnabled(false);

			}
			wifiMac = wifiManager.getConnectionInfo().getMacAddress();
			if (wifiMac == null || wifiMac.isEmpty()) {
				// Polls every 50 ms for up to 60 tries, about 3 seconds, and stops at once with
				// not-available if interrupted.
				for (int i = 0; i < MAX_TRIES_TO_OBTAIN_WIFI_MAC; ++i) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return WIFI_IS_NOT_AVAILABLE;
					}

					wifiMac = wifiManager.getConnectionInfo().getMacAddress();
					if (wifiMac != null && !wifiMac.isEmpty()) {
						break;
					} else if (i == MAX_TRIES_TO_OBTAIN_WIFI_MAC - 1) {
						retStatus = WIFI_IS_NOT_AVAILABLE;
					}

				}
			}

		}
		return retStatus;

	}

	private int registerInitListener() {
		return context.natRegisterListener(1, this);
	}

	private void removeInitListener() {
		context.natRemoveListener(1, this);
	}

	@Override
	protected synchronized Integer doInBackground(Object... params) {
		int initStatus = registerInitListener();
		if (initStatus != 0) {
			return new Integer(-32505343);
		}
		int mac_status = ensureWifiMacAvailability();

		if (mac_status != 0) {
			return new Integer(-32505343);
		}

		int temp = context.natInitDrm();
		if (temp != 0) {
			return new Integer(temp);
		}
		// natInitDrm runs while this task's lock is held, so a callback from another thread blocks
		// until wait releases the lock and its notify is not lost. A callback on this same thread
		// sets status before the wait; the wait then runs to the full timeout and returns that
		// status.
		try {
			// released by onInitializationResult or after the timeout
			this.wait(INIT_TIMEOUT);
		} catch (Exception e) {
		}
		return new Integer(status);
	}

	@Override
	protected synchronized void onPostExecute(Integer result) {
		removeInitListener();
		context.handleInitStatus(result);
		context = null;
	}

	@Override
	public synchronized void onInitializationResult(int status) {

		this.status = status;
		this.notify();
	}

}
