package com.solvolia.vgdrm.api.media;

import java.io.Serializable;

/**
 * The current event of a stream viewing session.
 */
public interface VGDrmEventInfo extends Serializable {

	String getChannelId();

	String getEndTime();

	String getEventId();

	String getStartTime();

	VGDrmStreamViewingSession getViewingSession();
}
