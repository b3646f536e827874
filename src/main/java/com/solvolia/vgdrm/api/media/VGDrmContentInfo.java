package com.solvolia.vgdrm.api.media;

/**
 * Audio, subtitle and bitrate information of a content.
 */
public interface VGDrmContentInfo {

	VGDrmAudioInfo[] getAudioInfo();

	VGDrmStreamInfo[] getStreamInfo();

	VGDrmSubtitleInfo[] getSubtitleInfo();
}
