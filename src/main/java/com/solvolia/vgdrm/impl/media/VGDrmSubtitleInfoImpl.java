package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

/**
 * Name and language of one track, as the agent listed it.
 */
public class VGDrmSubtitleInfoImpl implements VGDrmSubtitleInfo {

	private final String name;
	private final String language;

	public VGDrmSubtitleInfoImpl(String name, String language) {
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
