package com.solvolia.vgdrm.api.media;

/**
 * Releases the media resources the agent holds.
 */
public abstract class VGDrmMediaResourceManager {

	public abstract void releaseLinearResources();
}
