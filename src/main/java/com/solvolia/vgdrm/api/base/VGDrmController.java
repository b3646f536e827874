/*
 * Declares how an app drives the DRM agent: binding and unbinding its service, starting and
 * shutting it down, activating or deactivating the device, and reading its identifiers and status.
 * initDrm and activateDevice return nothing, and VGDrmOnInitializationListener and
 * VGDrmOnActivationListener are the types that receive such results, set through the two listener
 * setters.
 */
package com.solvolia.vgdrm.api.base;

import android.content.Context;
import android.content.ServiceConnection;

import java.util.HashMap;

/**
 * Controls the DRM agent: service binding, initialization, activation and device information.
 */
public interface VGDrmController {

	/**
	 * Why a device is being activated.
	 */
	enum VGDrmActivationReason {
		VGDRM_ACTIVATION_REASON_NEW_DEVICE(0);

		/**
		 * Each constant stores an explicit integer code, read through getValue, so the code stays
		 * fixed even if constants are reordered.
		 */
		private final int value;

		VGDrmActivationReason(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * How the activation is started.
	 */
	enum VGDrmActivationType {
		VGDRM_ACTIVATION_TYPE_NORMAL(0);

		private final int value;

		VGDrmActivationType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Whether the agent asks for a software upgrade.
	 */
	enum VGDrmSoftwareUpgradeStatus {
		/**
		 * Codes run from 0 for up to date to 2 for a mandatory update;
		 * getSoftwareUpgradeRequiredStatus returns one of these.
		 */
		VGDRM_SW_UPGRADE_UP_TO_DATE(0),
		VGDRM_SW_UPGRADE_OPTIONAL_UPDATE(1),
		VGDRM_SW_UPGRADE_MANDATORY_UPDATE(2);

		private final int value;

		VGDrmSoftwareUpgradeStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	void activateDevice(int pairingInfo, String brandName, String activationServiceURL, VGDrmActivationReason activationReason, String wakeUpServerData, VGDrmActivationType startActivationType);

	boolean bindVGDrmService(Context context, ServiceConnection con);

	void deactivateDevice();

	String getDeviceID();

	String getDrmClientID();

	String getDrmVersion();

	String getHomeDomainId();

	VGDrmSoftwareUpgradeStatus getSoftwareUpgradeRequiredStatus();

	String getUniqueDeviceIdentifier();

	void initDrm(Context context);

	boolean isConnectionRequired();

	boolean isDeviceActivated();

	void refreshViewingRights();

	void setConfiguration(Context context, HashMap<String, String> conf);

	void setOnActivationListener(VGDrmOnActivationListener activationCompletionListener);

	void setOnInitializationListener(VGDrmOnInitializationListener initCompletionListener);

	void shutDownDrm(Context context);

	void unbindVGDrmService(Context context, ServiceConnection con);
}
