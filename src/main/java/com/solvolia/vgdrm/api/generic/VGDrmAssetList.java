package com.solvolia.vgdrm.api.generic;

/**
 * A cursor over assets. next() returns null at the end.
 */
public interface VGDrmAssetList {

	VGDrmAsset next();

	int size();
}
