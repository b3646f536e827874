package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmMediaResourceManager;

/**
 * Releases the linear media resources held by the native layer.
 */
public class VGDrmMediaResourceManagerImpl extends VGDrmMediaResourceManager {

	private static final String CLASS_NAME = VGDrmMediaResourceManagerImpl.class.getSimpleName();
	private native void natReleaseLinearResources();

	@Override
	public void releaseLinearResources() {
		// Acts on native state only and needs no viewing session handle.
		natReleaseLinearResources();
	}

}
