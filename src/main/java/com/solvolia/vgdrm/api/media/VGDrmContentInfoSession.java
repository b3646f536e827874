package com.solvolia.vgdrm.api.media;

/**
 * A session that queries the audio, subtitle and bitrate information of a content.
 */
public interface VGDrmContentInfoSession extends VGDrmViewingSession {

	VGDrmContentInfo getContentInfo();

	void setContentInfoRequest(VGDrmContentInfoRequest aContentInfoRequest);
}
