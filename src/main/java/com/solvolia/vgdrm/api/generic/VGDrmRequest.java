package com.solvolia.vgdrm.api.generic;

/**
 * A request handed to the agent.
 */
public interface VGDrmRequest {

	void setProtectionType(VGDrmProtectionType protectionType);
}
