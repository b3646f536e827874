package com.solvolia.vgdrm.api.generic;

/**
 * Where an asset or a stream comes from.
 */
public enum VGDrmSourceType {
	VGDRM_SOURCE_TYPE_OTT_HLS(0),
	VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA(1),
	VGDRM_SOURCE_TYPE_HOMENETWORK_DIRECT(2),
	VGDRM_SOURCE_TYPE_LOCAL(3);

	private final int value;

	VGDrmSourceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
