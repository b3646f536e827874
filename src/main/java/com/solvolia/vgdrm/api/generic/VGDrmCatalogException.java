package com.solvolia.vgdrm.api.generic;

/**
 * Error of a catalog operation.
 */
public class VGDrmCatalogException extends VGDrmRuntimeException {

	public VGDrmCatalogException(int errorCode, String message) {
		super(errorCode, message);
	}
}
