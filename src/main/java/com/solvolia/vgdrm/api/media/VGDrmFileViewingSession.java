package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;

/**
 * A viewing session over a stored asset.
 */
public interface VGDrmFileViewingSession extends VGDrmViewingSession {

	void setAsset(VGDrmAsset aAsset);
}
