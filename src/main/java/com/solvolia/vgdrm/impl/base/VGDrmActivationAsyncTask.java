package com.solvolia.vgdrm.impl.base;

import android.os.AsyncTask;

import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;

/**
 * Asynchronous task for device activation. This class implements the {@link VGDrmOnActivationListener}
 * interface in order to be able to get feedback when activation process is completed.
 * 
 */
public class VGDrmActivationAsyncTask extends AsyncTask<Object, Integer, Integer> implements VGDrmOnActivationListener{
	private static final String CLASS_NAME = VGDrmActivationAsyncTask.class.getSimpleName();
	/**
	 * Timeout in milliseconds for wait(), so 35000 means 35 seconds. It is separate from the
	 * timeout passed to natActivateDevice.
	 */
	private static final int ACTIVATION_TIMEOUT = 35000;
	private int extendedStatus;
	/**
	 * Starting value that is returned if the wait ends before onActivationResult sets a real
	 * status.
	 */
	private volatile int status = -35651578;
	private VGDrmControllerImpl controller;

	public VGDrmActivationAsyncTask(VGDrmControllerImpl controller) {
		this.controller = controller;
	}

	/**
	 * This method will register this class as listener for activation status callback
	 */
	private int registerActivationListener() {
		int res = controller.natRegisterActivationListener(this);
		return res;
	}

	/**
	 * This method will unregister this class as activation status callback listener
	 */
	private void removeActivationListener() {
		controller.natRemoveActivationListener(this);
	}

	/**
	 * Do the activation in a second thread
	 */
	@Override
	protected synchronized Integer doInBackground(Object... params) {
		Integer res;
		//Register activation listener. 
		//This will bring the information about activation process status
		if (registerActivationListener() != 0) {
			// Activation is not attempted and -3 is returned. onPostExecute still calls
			// removeActivationListener.
			res = -3;
		} else {
			//Extract parameters
			int profile =  (Integer)params[0];
			String url = (String)params[1];
			String deviceId = (String)params[2];
			int flags = (Integer)params[3];
			String password = (String)params[4];
			int timeout = (Integer) params[5];

			//Call activation method
			int activateDeviceRes = controller.natActivateDevice(profile, url, deviceId, flags, password, timeout);

			//If the invoked method return values skip the waiting activation callback and return
			//Otherwise wait for the activation callback
			if (activateDeviceRes != 0) {
				// A non-zero immediate result skips the wait, so extendedStatus stays 0 when it is
				// passed on.
				res = new Integer(activateDeviceRes);
			} else {
				try {
					// wait() releases this monitor so the synchronized callback can run. An
					// interrupt is swallowed and status is read anyway.
					wait(ACTIVATION_TIMEOUT);
				} catch (Exception e) {
				}
				res = new Integer(status);
			}
		}

		return res;
	}

	/**
	 * This callback is invoked when we receive one of the activation status events
	 */
	@Override
	public synchronized void onActivationResult(int activationStatus, int accessStatus) {
		this.status = activationStatus;
		this.extendedStatus=accessStatus;
		//Notify the waiting that we got a result
		notify();
	}

	/**
	 * this callback is invoked after activation in another thread has completed
	 */
	@Override
	protected synchronized void onPostExecute(Integer result) {
		//Remove this class as the listener class for the activation events
		this.removeActivationListener();
		//Handle the activation status
		controller.handleActivationStatus(result,extendedStatus);

		//Clean the controller
		controller = null;
	}
}
