package com.solvolia.vgdrm.api.generic;

/**
 * How the agent reads the URL of a content.
 */
public enum VGDrmURLType {
	VGDRM_URL_TYPE_BASE(0);

	private final int value;

	VGDrmURLType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
