package com.solvolia.vgdrm.api.base;

/**
 * Thrown when a device activation cannot be started.
 */
public class VGDrmActivationException extends VGDrmBaseException {

	public VGDrmActivationException(int errorCode, String message) {
		super(errorCode, message);
	}
}
