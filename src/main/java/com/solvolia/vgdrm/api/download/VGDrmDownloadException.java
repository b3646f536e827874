/*
 * A download error with a code. The one-argument constructor passes an empty message, so
 * getMessage returns "" rather than null.
 */
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;

/**
 * Error of a download operation.
 */
public class VGDrmDownloadException extends VGDrmRuntimeException {

	public VGDrmDownloadException(int errorCode) {
		this(errorCode, "");
	}

	public VGDrmDownloadException(int errorCode, String message) {
		super(errorCode, message);
	}
}
