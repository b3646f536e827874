package com.solvolia.vgdrm.api.media;

/**
 * A viewing session over a home-network stream.
 */
public interface VGDrmHomeNetworkStreamViewingSession extends VGDrmStreamViewingSession {

	void setStartPos(int aPosition);
}
