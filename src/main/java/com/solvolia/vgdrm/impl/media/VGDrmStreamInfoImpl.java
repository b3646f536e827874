package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmStreamInfo;

/**
 * One bitrate of a content, as the agent listed it.
 */
public class VGDrmStreamInfoImpl implements VGDrmStreamInfo {

	private final int bitrate;

	public VGDrmStreamInfoImpl(int bitrate) {
		this.bitrate = bitrate;
	}

	@Override
	public int getBitrate() {
		return bitrate;
	}
}
