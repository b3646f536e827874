package com.solvolia.vgdrm.api.generic;

/**
 * The protection scheme of a content.
 */
public enum VGDrmProtectionType {
	VGDRM_PROTECTION_TYPE_CISCO_DRM(0);

	private final int value;

	VGDrmProtectionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
