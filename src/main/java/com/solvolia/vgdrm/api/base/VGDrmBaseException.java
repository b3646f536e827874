package com.solvolia.vgdrm.api.base;

/**
 * Base of every VGDrm runtime error. It carries the native or wrapper error code.
 */
public class VGDrmBaseException extends RuntimeException {

	protected int errorCode;

	public VGDrmBaseException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
