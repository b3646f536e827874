package com.solvolia.vgdrm.api.generic;

import com.solvolia.vgdrm.api.base.VGDrmBaseException;

/**
 * Runtime error of the VGDrm library.
 */
public class VGDrmRuntimeException extends VGDrmBaseException {

	public VGDrmRuntimeException(int errorCode, String message) {
		super(errorCode, message);
	}
}
