/*
 * Describes a subtitle received during a viewing session: its raw bytes, a timestamp string, its
 * format type and the owning session. Each format type carries a fixed integer value.
 */
package com.solvolia.vgdrm.api.media;

import java.io.Serializable;

/**
 * A subtitle that arrived during a viewing session.
 */
public interface VGDrmSubtitle extends Serializable {

	enum VGDrmSubtitleType {
		VGDRM_SUBTITLE_TYPE_WEBVTT(0),
		VGDRM_SUBTITLE_TYPE_SMPTETT(1),
		VGDRM_SUBTITLE_TYPE_UNKNOWN(2);

		private final int value;

		VGDrmSubtitleType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	byte[] getSubtitleData();

	String getSubtitleTimeStamp();

	VGDrmSubtitleType getSubtitleType();

	VGDrmViewingSession getViewingSession();
}
