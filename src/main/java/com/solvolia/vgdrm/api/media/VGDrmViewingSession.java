package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;

import java.io.Serializable;

/**
 * A viewing session of the agent. It travels in broadcast intents, hence Serializable.
 */
public interface VGDrmViewingSession extends Serializable {

	VGDrmViewingSession clone();

	boolean equals(VGDrmViewingSession viewingSession);

	String getLocalURL();

	void setProtectionType(VGDrmProtectionType protectionType);

	void startAsync();

	void stop();
}
