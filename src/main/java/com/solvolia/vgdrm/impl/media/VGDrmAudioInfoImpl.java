package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;

/**
 * Name and language of one track, as the agent listed it.
 */
public class VGDrmAudioInfoImpl implements VGDrmAudioInfo {

	private final String name;
	private final String language;

	public VGDrmAudioInfoImpl(String name, String language) {
		this.name = name;
		this.language = language;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLanguage() {
		return language;
	}
}
