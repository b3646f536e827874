package com.solvolia.vgdrm.api.generic;

/**
 * A call made in a state that does not allow it.
 */
public class VGDrmIllegalStateException extends VGDrmRuntimeException {

	public VGDrmIllegalStateException(int errorCode, String message) {
		super(errorCode, message);
	}
}
