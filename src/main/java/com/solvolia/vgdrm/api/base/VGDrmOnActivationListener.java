package com.solvolia.vgdrm.api.base;

/**
 * Receives the result of a device activation.
 */
public interface VGDrmOnActivationListener {

	void onActivationResult(int activationStatus, int accessStatus);
}
