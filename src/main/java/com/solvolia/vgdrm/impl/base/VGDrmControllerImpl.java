/*
 * Singleton front end for the DRM layer: most getters and actions call a native method and map its
 * result, turning null strings into empty ones or nonzero codes into exceptions. The service
 * lifecycle goes through three methods: initDrm starts VGDrmBaseService, bindVGDrmService starts
 * it if no instance exists and otherwise rebroadcasts its status, and shutDownDrm stops it and
 * drops the singleton. setConfiguration must run while the service is absent or at status 0; it
 * merges caller settings into the app.props file and shared preferences. Activation is
 * asynchronous: activateDevice hands the work to VGDrmActivationAsyncTask, and
 * handleActivationStatus delivers a result to the one registered listener.
 */
package com.solvolia.vgdrm.impl.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.base.VGDrmActivationException;
import com.solvolia.vgdrm.api.base.VGDrmBaseException;
import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.base.VGDrmInitializationException;
import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;
import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;
import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

final public class VGDrmControllerImpl implements VGDrmController {

	private final static String CLASS_NAME = VGDrmControllerImpl.class.getSimpleName();
	/**
	 * Created on the first getInstance call; shutDownDrm resets it to null, so the next call
	 * builds a fresh controller with no activation listener.
	 */
	private static VGDrmControllerImpl instance = null;
	/**
	 * Set only by setConfiguration, and only when the shutdown-delay key is given.
	 */
	private SharedPreferences mSettings;
	/**
	 * Points at app.props in the app's files directory once setConfiguration has run.
	 */
	private File file;
	/**
	 * One-shot: activateDevice requires it and handleActivationStatus clears it after the first
	 * result, so each activation needs a new setOnActivationListener call.
	 */
	private VGDrmOnActivationListener activationListener;

	private VGDrmControllerImpl() {

	}

	/**
	 * Lazily creates the controller on first use and returns the same object until shutDownDrm
	 * clears it.
	 */
	public static VGDrmControllerImpl getInstance() {
		if (instance == null) {
			instance = new VGDrmControllerImpl();
		}
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#activateDevice(int,
	 * java.lang.String, java.lang.String,
	 * com.solvolia.vgdrm.api.base.VGDrmController.VGDrmActivationReason,
	 * java.lang.String,
	 * com.solvolia.vgdrm.api.base.VGDrmController.VGDrmActivationType)
	 */
	@Override
	public void activateDevice(int pairingInfo, String brandName, String activationServiceURL, VGDrmActivationReason activationReason, String wakeUpServerData, VGDrmActivationType startActivationType) {
		// Fails before any work with code -3, since handleActivationStatus only reports to a
		// registered listener.
		if (activationListener == null) {
			throw new VGDrmActivationException(-3, "No activation listener registered.");
		}
		// Null strings become empty, so the task always receives non-null strings; the two enums
		// are passed as their int values.
		if (brandName == null) {
			brandName = "";
		}
		if (activationServiceURL == null) {
			activationServiceURL = "";
		}
		if (wakeUpServerData == null) {
			wakeUpServerData = "";
		}
		// The task is given this controller and runs asynchronously, so this method returns before
		// activation completes.
		new VGDrmActivationAsyncTask(this).execute(pairingInfo, brandName, activationServiceURL, activationReason.getValue(), wakeUpServerData, startActivationType.getValue());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.solvolia.vgdrm.api.base.VGDrmController#bindVGDrmService(android.content
	 * .Context, android.content.ServiceConnection)
	 */
	@Override
	synchronized public boolean bindVGDrmService(Context context, ServiceConnection con) {
		// 1) Avoid restarting if already running
		// 2) if running inform on current status
		// 3) bind the Service

		VGDrmBaseService restartedService = VGDrmBaseService.getInstance();
		boolean returnVal = false;

		// With no service instance, initDrm starts the service first and throws if it cannot, so
		// the bind is reached only after a successful start.
		if (restartedService == null) {

			initDrm(context);

			returnVal = context.bindService(new Intent(context, com.solvolia.vgdrm.impl.base.VGDrmBaseService.class), con, Context.BIND_AUTO_CREATE);

		} else {
			// An existing service is only bound, and its current status is then sent as a local
			// broadcast so the binding caller still receives an init result.
			returnVal = context.bindService(new Intent(context, com.solvolia.vgdrm.impl.base.VGDrmBaseService.class), con, Context.BIND_AUTO_CREATE);

			int serviceStatus = restartedService.getDrmStatus();
			Intent broadAct = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			broadAct.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");
			// Status 2 is broadcast as init status 0 with extended status 0, and status 3 as
			// status 1 with extended status -1; any other status sends no broadcast.
			if (serviceStatus == 2) {
				broadAct.putExtra("serviceInitStatus", 0);
				broadAct.putExtra("serviceInitExtendedStatus", 0);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadAct);
			} else if (serviceStatus == 3)
			{
				broadAct.putExtra("serviceInitStatus", 1);
				broadAct.putExtra("serviceInitExtendedStatus", -1);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadAct);
			}
		}
		return returnVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#deactivateDevice()
	 */
	@Override
	public void deactivateDevice() {
		// A nonzero native result is thrown with that same code; for example, 5 gives code 5 and a
		// message ending in "(5)".
		int result = natDeactivateDevice();
		if (result != 0) {
			throw new VGDrmBaseException(result, "VGDrm deactivation failed" + " (" + result + ")");
		}

	}

	public String getCsmVersion() {
		// A null from the native call is returned as an empty string, as in the other version and
		// ID getters, except getDeviceID and getHomeDomainId.
		String csmVersion = natGetCsmVersion();
		return (csmVersion == null) ? "" : csmVersion;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#getDeviceID()
	 */
	@Override
	public String getDeviceID() {
		// Unlike most getters, this returns the native value as is, null included.
		return natGetDeviceID();
	}

	public String getDnxoVersion() {
		String dnxoVersion = natGetDnxoVersion();
		return (dnxoVersion == null) ? "" : dnxoVersion;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#getDrmClientID()
	 */
	@Override
	public String getDrmClientID() {
		String drmClientId = natGetDrmClientId();
		return (drmClientId == null) ? "" : drmClientId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#getDrmVersion()
	 */
	@Override
	public String getDrmVersion() {
		String drmVersion = natGetDrmVersion();
		return (drmVersion == null) ? "" : drmVersion;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#getHomeDomainId()
	 */
	@Override
	public String getHomeDomainId() {
		// Passed through unchanged, so callers may receive null.
		return natGetHomeDomainId();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#getSoftwareUpgradeRequiredStatus
	 * ()
	 */
	@Override
	public VGDrmSoftwareUpgradeStatus getSoftwareUpgradeRequiredStatus() {
		// Only the mandatory and optional values are matched; any other native code maps to
		// UP_TO_DATE.
		int SoftwareUpgradeRequiredStatus = natGetSoftwareUpgradeStatus();

		if (SoftwareUpgradeRequiredStatus == VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_MANDATORY_UPDATE.getValue()) {
			return VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_MANDATORY_UPDATE;
		}
		if (SoftwareUpgradeRequiredStatus == VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_OPTIONAL_UPDATE.getValue()) {
			return VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_OPTIONAL_UPDATE;
		}
		return VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_UP_TO_DATE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.solvolia.vgdrm.api.base.VGDrmController#getUniqueDeviceIdentifier()
	 */
	@Override
	public String getUniqueDeviceIdentifier() {
		String uniqueDeviceIdentifier = natGetUniqueDeviceIdentifier();
		return (uniqueDeviceIdentifier == null) ? "" : uniqueDeviceIdentifier;
	}

	/**
	 * Reports once and then clears the listener, so a later call without a newly set listener is
	 * ignored.
	 */
	public void handleActivationStatus(int status, int extendedStatus) {
		if (activationListener != null) {
			activationListener.onActivationResult(status, extendedStatus);
			activationListener = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#initDrm(android.content.Context)
	 */
	@Override
	synchronized public void initDrm(Context context) {
		// When an instance already reports status 2, the service is not started again; the fixed
		// code goes straight to its handleInitStatus.
		VGDrmBaseService curSingInstance = VGDrmBaseService.getInstance();
		if (curSingInstance != null && curSingInstance.getDrmStatus() == 2) {
			// report to the init listener instead of starting the service again
			curSingInstance.handleInitStatus(2114978302);
		} else {

			try {
				// startService returns null when the service component cannot be found. That case
				// and a SecurityException both remove the init listener before throwing, so the
				// listener does not stay registered after a failed start.
				ComponentName result = context.startService(new Intent(context, com.solvolia.vgdrm.impl.base.VGDrmBaseService.class));
				if (result == null)
				{
					VGDrmBaseService.removeOnInitializationListener();
					throw new VGDrmInitializationException(-32505356, "The call to startService returned null");
				}
			} catch (SecurityException e)
			{
				VGDrmBaseService.removeOnInitializationListener();
				throw new VGDrmInitializationException(-32505356, "SecurityException thrown while trying to start the VGDRM service");
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#isConnectionRequired()
	 */
	@Override
	public boolean isConnectionRequired() {
		return natIsConnectionRequired();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#isDeviceActivated()
	 */
	@Override
	public boolean isDeviceActivated() {
		// Any nonzero native value counts as activated.
		return natIsDeviceActivated() != 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#refreshViewingRights()
	 */
	@Override
	public void refreshViewingRights() {
		int result = natRefreshViewingRights();
		if (result != 0) {
			// Any nonzero native result throws the fixed code -32505340; the native value itself
			// is not passed on.
			throw new VGDrmRuntimeException(-32505340, "The call to refreshViewingRights");
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#setConfiguration(android.content
	 * .Context, java.util.HashMap)
	 */
	@Override
	synchronized public void setConfiguration(Context context, HashMap<String, String> conf) {
		VGDrmBaseService curSingInstance = VGDrmBaseService.getInstance();
		// Configuration is accepted only while no service exists or its status is still 0;
		// otherwise nothing is read or written.
		if (curSingInstance != null && curSingInstance.getDrmStatus() != 0) {
			throw new VGDrmBaseException(4097, "setConfiguration was called after init. Configuration was not set");
		}
		BufferedReader reader = null;
		BufferedWriter writer = null;
		Map<String, String> settings = new HashMap<String, String>();
		try {
			// Existing app.props entries are loaded first, so settings not named in conf are kept
			// when the file is rewritten.
			String path = context.getFilesDir().toString();
			file = new File(path + File.separator + "app.props");

			if (file.exists()) {
				FileInputStream filestream = new FileInputStream(file);
				reader = new BufferedReader(new InputStreamReader(filestream));
				String buf = new String();
				while ((buf = reader.readLine()) != null) {
					// handle Empty lines
					if (buf.isEmpty()) {
						continue;
					} else {
						// Split at the first '=' only: "a=b" stores a as "b", "a=b=c" stores a as
						// "b=c", and "a=" stores an empty value.
						String[] keyval = buf.split("=", 2);
						if (keyval != null && keyval.length >= 1) {
							if (keyval.length == 2) {
								settings.put(keyval[0], keyval[1]);
							} else if (keyval.length == 1) {
								settings.put(keyval[0], "");
							}
						} else {
							// Error: no key on the line
							reader.close();
							filestream.close();
							throw new VGDrmBaseException(4098, "Malformed " + "app.props" + "   '=' exists twice");
						}
					}
				}
				reader.close();
				filestream.close();
			}
			// Only two keys are accepted: the download path is stored in app.props as
			// download.path, and the shutdown delay goes to the VGdrmPrefs shared preferences as
			// an int. Any other key throws 4098 before app.props is written, but preference values
			// already committed for earlier entries stay; HashMap order decides which entries ran
			// first.
			for (Map.Entry<String, String> pair : conf.entrySet()) {
				if (pair.getKey().equals("SDK_CONTENT_DOWNLOAD_PATH")) {
					settings.put("download.path", pair.getValue());
					continue;
				} else if (pair.getKey().equals("WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS")) {
					mSettings = context.getSharedPreferences("VGdrmPrefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mSettings.edit();
					// Integer.valueOf throws NumberFormatException for a non-numeric value, and
					// the catches below do not handle it, so it leaves the method.
					editor.putInt("WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS", Integer.valueOf(pair.getValue()));
					editor.commit();
					continue;
				} else {
					throw new VGDrmBaseException(4098, "setConfiguration was called with wrong parameter. Configuration was not set");
				}
			}

			// The file is truncated and rewritten with every merged entry as a key=value line, in
			// HashMap iteration order rather than the file's original order.
			FileOutputStream filestream = new FileOutputStream(file);
			writer = new BufferedWriter(new OutputStreamWriter(filestream));
			for (Map.Entry<String, String> pair : settings.entrySet()) {
				// A null value, which can only come from conf, is written as "key=".
				String value = pair.getValue() != null ? pair.getValue() : "";
				writer.write(pair.getKey() + "=" + value + "\n");
			}
			writer.close();
			filestream.close();

		} catch (FileNotFoundException e) {

		} catch (IOException e) {
		} finally {
			// This also runs after an IOException, which the empty catches swallow without
			// reporting to the caller; closing an already closed reader or writer has no effect.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#setOnActivationListener(com.solvolia
	 * .vgdrm.api.base.VGDrmOnActivationListener)
	 */
	@Override
	public void setOnActivationListener(VGDrmOnActivationListener activationCompletionListener) {
		this.activationListener = activationCompletionListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#setOnInitializationListener(com
	 * .nds.vgdrm.api.base.VGDrmOnInitializationListener)
	 */
	@Override
	public void setOnInitializationListener(VGDrmOnInitializationListener initCompletionListener) {
		// The listener is stored by VGDrmBaseService, not by this controller; initDrm removes it
		// again when the service fails to start.
		VGDrmBaseService.setOnInitializationListener(initCompletionListener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solvolia.vgdrm.api.base.VGDrmController#shutDownDrm(android.content
	 * .Context)
	 */
	@Override
	public void shutDownDrm(Context context) {
		// The singleton is dropped before stopping, so getInstance returns a new controller even
		// if stopService fails; a SecurityException is absorbed, and the stop result is not
		// returned to the caller.
		instance = null;
		boolean stopRes = false;
		try {
			stopRes = context.stopService(new Intent(context, VGDrmBaseService.class));
		} catch (SecurityException e)
		{
			stopRes = false;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.solvolia.vgdrm.api.base.VGDrmController#unbindVGDrmService(android.content
	 * .Context, android.content.ServiceConnection)
	 */
	@Override
	synchronized public void unbindVGDrmService(Context context, ServiceConnection con) {
		// Context.unbindService throws IllegalArgumentException if con is not currently bound.
		context.unbindService(con);
	}

	/**
	 * Native entry points: the activation and listener methods have package access, and the rest
	 * are private and wrapped by the public methods above.
	 */
	native int natActivateDevice(int pairingInfo, String brandName, String activationServiceURL, int activationReason, String wakeUpServerData, int startActivationType);

	native int natRegisterActivationListener(VGDrmOnActivationListener loggerImpl);

	private native int natDeactivateDevice();

	private native String natGetCsmVersion();

	private native String natGetDeviceID();

	private native String natGetDnxoVersion();

	private native String natGetDrmClientId();

	private native String natGetDrmVersion();

	private native String natGetHomeDomainId();

	private native int natGetSoftwareUpgradeStatus();

	private native String natGetUniqueDeviceIdentifier();

	private native boolean natIsConnectionRequired();

	private native int natIsDeviceActivated();

	private native int natRefreshViewingRights();

	native int natRemoveActivationListener(VGDrmOnActivationListener loggerImpl);

}
