package com.solvolia.vgdrm.api.security;

import java.io.Serializable;

/**
 * Status of a secure session and of its proximity check.
 */
public interface VGDrmSecureSessionStatus extends Serializable {

	int getProximityPayload();

	int getProximityStatus();

	int getSecureSessionPayload();

	int getSecureSessionStatus();
}
