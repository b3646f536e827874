package com.solvolia.vgdrm.api.media;

/**
 * A subtitle track: its name and language.
 */
public interface VGDrmSubtitleInfo {

	String getName();

	String getLanguage();
}
