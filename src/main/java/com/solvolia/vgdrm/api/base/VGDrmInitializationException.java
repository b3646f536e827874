package com.solvolia.vgdrm.api.base;

/**
 * Thrown when the VGDrm service cannot be started for initialization.
 */
public class VGDrmInitializationException extends VGDrmBaseException {

	public VGDrmInitializationException(int errorCode, String message) {
		super(errorCode, message);
	}
}
