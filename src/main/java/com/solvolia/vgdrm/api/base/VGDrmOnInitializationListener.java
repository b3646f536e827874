package com.solvolia.vgdrm.api.base;

/**
 * Receives the result of the DRM initialization.
 */
public interface VGDrmOnInitializationListener {

	void onInitializationResult(int status);
}
