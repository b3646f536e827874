package com.solvolia.vgdrm.api.security;

import java.io.Serializable;

/**
 * A secure session with a home-network peer, with its proximity check.
 */
public interface VGDrmSecureSession extends Serializable {

	void close();

	void doProximity();

	boolean equals(VGDrmSecureSession other);

	VGDrmSecureSessionStatus getLastProximityStatus();

	boolean isLastProximityCheckSucceeded();

	void openAsync();

	void setPeerIP(String ip);

	void setPeerPort(int port);
}
