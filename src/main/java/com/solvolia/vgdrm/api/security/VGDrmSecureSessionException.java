/*
 * Secure-session failure that carries an integer error code along with its message.
 */
package com.solvolia.vgdrm.api.security;

import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;

/**
 * Error of a secure session.
 */
public class VGDrmSecureSessionException extends VGDrmRuntimeException {

	public VGDrmSecureSessionException(int errorCode, String message) {
		super(errorCode, message);
	}
}
