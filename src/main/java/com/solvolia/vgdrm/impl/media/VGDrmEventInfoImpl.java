package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmEventInfo;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;

/**
 * Holds the event, channel and time information of the current event of a stream viewing session.
 */
public class VGDrmEventInfoImpl  implements VGDrmEventInfo {
	
	/**
	 * Fields hold the strings as supplied. Times are not parsed, so their format is whatever the
	 * native layer returns.
	 */
	private String eventId;
	private String channelId;
	private String startTime;
	private String endTime;
	private VGDrmStreamViewingSession viewingSession = null;
	
	/**
	 * Create an instance of VGDrmEventInfoImpl
	 * @param viewingSession  the current viewing session
	 */
	public VGDrmEventInfoImpl(VGDrmStreamViewingSession viewingSession) {
			// Kept only so getViewingSession can return it. No other method uses it.
			this.viewingSession = viewingSession;
	}
	
	/**
	 * Get the channel identifier for this event
	 * @return the channel identifier
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * Get the time the event ends
	 * @return the end date and time
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 *  Get event identifier
	 * @return the event identifier
	 */
	public String getEventId() {
		return eventId;
	}

	/**
	 * Gets the time the event starts
	 * @return the start date and time
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * Gets the current viewing session instance that inherits the VGDrmViewingSession
	 * interface
	 * @return the current viewing session
	 */
	public VGDrmStreamViewingSession getViewingSession() {
		return viewingSession;
	}
	
	
	/**
	 * set the channel identifier
	 * @param aChannelId the aChannelId to set
	 */
	public void setChannelId(String aChannelId) {
		// Setters let VGDrmStreamViewingSessionImpl.getEventInfo fill fields after construction.
		// Values may be null when a native slot was left empty.
		channelId = aChannelId;
	}

	/**
	 * set the end time
	 * @param aEndTime the aEndTime to set
	 */
	public void setEndTime(String aEndTime) {
		endTime = aEndTime;
	}

	/**
	 * set the event identifier
	 * @param eventId the eventId to set
	 */
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * set the start time
	 * @param aStartTime the aStartTime to set
	 */
	public void setStartTime(String aStartTime) {
		startTime = aStartTime;
	}

	public String toString() {
		return "";
	}

}
