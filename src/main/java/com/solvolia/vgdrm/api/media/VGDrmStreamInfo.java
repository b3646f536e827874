package com.solvolia.vgdrm.api.media;

/**
 * One bitrate of a content.
 */
public interface VGDrmStreamInfo {

	int getBitrate();
}
