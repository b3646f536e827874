package com.solvolia.vgdrm.util;

import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;

/**
 * {@link VGDrmUtilException} represents all the exception that might occur in
 * the VGDrmUtil module.
 */
public class VGDrmUtilException extends VGDrmRuntimeException {

    /**
     * Uses an empty additional message, so only the error code identifies the failure.
     */
    public VGDrmUtilException(int errorCode) {
        this(errorCode, "");
    }

    public VGDrmUtilException(int errorCode, String additionalMessage) {
        super(errorCode, additionalMessage);
    }

}
