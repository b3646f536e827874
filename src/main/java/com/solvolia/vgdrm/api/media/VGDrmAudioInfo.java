package com.solvolia.vgdrm.api.media;

/**
 * An audio track: its name and language.
 */
public interface VGDrmAudioInfo {

	String getName();

	String getLanguage();
}
