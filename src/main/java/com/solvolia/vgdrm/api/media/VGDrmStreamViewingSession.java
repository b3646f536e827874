package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;

/**
 * A viewing session over a stream.
 */
public interface VGDrmStreamViewingSession extends VGDrmViewingSession {

	/**
	 * Kind of stream; 2 (file) and 3 (query) are taken by the other session kinds.
	 */
	enum VGDrmStreamViewingSessionType {
		VGDRM_VIEWING_SESSION_TYPE_LIVE_STREAM(0),
		VGDRM_VIEWING_SESSION_TYPE_VOD(1);

		private final int value;

		VGDrmStreamViewingSessionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	VGDrmEventInfo getEventInfo();

	int[] getLastNetworkStatus();

	void setSecureSession(VGDrmSecureSession aVGDrmSecureSession);

	void setURL(String aUrl);

	void setURLType(VGDrmURLType type);
}
