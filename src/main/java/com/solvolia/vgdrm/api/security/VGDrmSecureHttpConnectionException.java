/*
 * Runtime exception for secure HTTP connection failures, identified by an integer code held in the
 * inherited errorCode field. The constants list the known codes. toString turns a known code back
 * into its constant name and returns an empty string for any other code, so its result shows only
 * the code and not the message text.
 */
package com.solvolia.vgdrm.api.security;

import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;

/**
 * Runtime exception. Represents a secure http connection error.
 */
public class VGDrmSecureHttpConnectionException extends VGDrmRuntimeException {

	// List of codes:
	public static final int VGDRM_SECURE_CONNECTION_PROTECTION_FAILED = -35651554;
	public static final int VGDRM_SECURE_CONNECTION_RECOVERY_FAILED   = -35651553;
	public static final int VGDRM_SECURE_CONNECTION_INTERNAL_ERROR    = -35651552;
	public static final int VGDRM_SECURE_CONNECTION_INVALID_HANDLE    = -35651551;
	public static final int VGDRM_SECURE_CONNECTION_UNSUPPORTED_METHOD = -35651550;
	public static final int VGDRM_SECURE_CONNECTION_UNSUPPORTED_PROTOCOL = -35651549;
	/**
	 * The sequence skips two values here; codes in that gap match no case, so toString returns an
	 * empty string for them.
	 */
	public static final int VGDRM_SECURE_CONNECTION_COULDNT_CONNECT = -35651546;
	public static final int VGDRM_SECURE_CONNECTION_TIMEOUT = -35651545;
	public static final int VGDRM_SECURE_CONNECTION_DROPPED = -35651544;
	/**
	 * Unlike the other codes this one is positive, so it lies outside the run of negative values
	 * above.
	 */
	public static final int VGDRM_SECURE_CONNECTION_MESSAGE_CANCELED = 2111832101;

	/**
	 * Passes an empty message to the two-argument constructor.
	 */
	public VGDrmSecureHttpConnectionException(int errorCode) {
		this(errorCode, "");
	}

	public VGDrmSecureHttpConnectionException(int errorCode, String message) {
		super(errorCode, message);
	}

	@Override
	public String toString() {
		String res = "";
		// Each case label is a compile-time constant declared above, as a Java switch requires.
		switch(errorCode) {
		case VGDRM_SECURE_CONNECTION_PROTECTION_FAILED:
			res = "VGDRM_SECURE_CONNECTION_PROTECTION_FAILED";
			break;
		case VGDRM_SECURE_CONNECTION_RECOVERY_FAILED:
			res = "VGDRM_SECURE_CONNECTION_RECOVERY_FAILED";
			break;
		case VGDRM_SECURE_CONNECTION_INTERNAL_ERROR:
			res = "VGDRM_SECURE_CONNECTION_INTERNAL_ERROR";
			break;
		case VGDRM_SECURE_CONNECTION_INVALID_HANDLE:
			res = "VGDRM_SECURE_CONNECTION_INVALID_HANDLE";
			break;
		case VGDRM_SECURE_CONNECTION_UNSUPPORTED_METHOD:
			res = "VGDRM_SECURE_CONNECTION_UNSUPPORTED_METHOD";
			break;
		case VGDRM_SECURE_CONNECTION_UNSUPPORTED_PROTOCOL:
			res = "VGDRM_SECURE_CONNECTION_UNSUPPORTED_PROTOCOL";
			break;
		case VGDRM_SECURE_CONNECTION_COULDNT_CONNECT:
			res = "VGDRM_SECURE_CONNECTION_COULDNT_CONNECT";
			break;
		case VGDRM_SECURE_CONNECTION_TIMEOUT:
			res = "VGDRM_SECURE_CONNECTION_TIMEOUT";
			break;
		case VGDRM_SECURE_CONNECTION_DROPPED:
			res = "VGDRM_SECURE_CONNECTION_DROPPED";
			break;
		case VGDRM_SECURE_CONNECTION_MESSAGE_CANCELED:
			res = "VGDRM_SECURE_CONNECTION_MESSAGE_CANCELED";
			break;
		}
		return res;
	}
}
