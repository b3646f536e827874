/*
 * Runtime exception carrying an integer error code, with one named code; toString returns that
 * code's constant name instead of the message.
 */
package com.solvolia.vgdrm.api.security;

import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;

/**
 * Runtime exception. Represents output protection error.
 */
public class VGDrmOutputProtectionException extends VGDrmRuntimeException {

	// List of codes:
	public static final int VGDRM_OUTPUT_PROTECTION_FAILED = -1432354629;

	public VGDrmOutputProtectionException(int errorCode) {
		this(errorCode, "");
	}

	public VGDrmOutputProtectionException(int errorCode, String message) {
		super(errorCode, message);
	}

	@Override
	public String toString() {
		String res = "";
		switch(errorCode) {
		case VGDRM_OUTPUT_PROTECTION_FAILED:
			res = "VGDRM_OUTPUT_PROTECTION_FAILED";
			break;
		}
		// Any code other than VGDRM_OUTPUT_PROTECTION_FAILED leaves res as the empty string.
		return res;
	}
}
