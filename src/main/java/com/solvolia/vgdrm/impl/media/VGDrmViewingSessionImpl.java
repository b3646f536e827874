package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;

/**
 * Base for viewing sessions backed by a native handle. State runs NOT_CREATED, CREATED, STARTED,
 * STOPPED, with ERROR when native creation or start fails. Each public call checks for the one
 * state it needs and throws otherwise.
 */
public abstract class VGDrmViewingSessionImpl implements VGDrmViewingSession {

	protected static final int VIEWING_SESSION_STATE_NOT_CREATED = 0;
	protected static final int VIEWING_SESSION_STATE_CREATED = 1;
	protected static final int VIEWING_SESSION_STATE_STARTED = 2;
	protected static final int VIEWING_SESSION_STATE_STOPPED = 3;
	protected static final int VIEWING_SESSION_STATE_ERROR = 4;

	private static final String CLASS_NAME = VGDrmViewingSessionImpl.class.getSimpleName();

	// The c handle
	protected long viewingSessionHandle = 0;

	// The local URL
	private String localUrl = null;

	//The viewing session state
	protected volatile int state = VIEWING_SESSION_STATE_NOT_CREATED;

	@Override
	public abstract VGDrmViewingSession clone();

	protected void createViewingSession(int viewingSessionType, int streamingProtocol) {
		// Create the viewing session and save the handle
		this.viewingSessionHandle = this.natCreateViewingSession(viewingSessionType, streamingProtocol);
		// A zero handle means native creation failed. Only a nonzero handle is registered with the
		// manager, since the manager keys sessions by handle.
		if (this.viewingSessionHandle != 0) {
			// Registration comes before the state becomes CREATED, so callbacks looked up by this
			// handle can already find the session.
			setViewingSession();
			// Set default protection type
			this.natSetProtectionType(this.viewingSessionHandle, VGDrmProtectionType.VGDRM_PROTECTION_TYPE_CISCO_DRM.getValue());
			setViewingSessionState(VIEWING_SESSION_STATE_CREATED);
		} else {
			setViewingSessionState(VIEWING_SESSION_STATE_ERROR);
		}
	}

	@Override
	public boolean equals(VGDrmViewingSession viewingSession)
	{
		boolean isEqual = false;
		if (null != viewingSession) {
			// Sessions are equal when their native handles match. The cast assumes the argument is
			// a VGDrmViewingSessionImpl. Stopping zeroes the handle, so any two stopped sessions
			// compare equal.
			isEqual = ((VGDrmViewingSessionImpl)viewingSession).viewingSessionHandle == this.viewingSessionHandle;
		}

		return isEqual;
	}

	public long getHandle() {
		return this.viewingSessionHandle;
	}

	@Override
	public String getLocalURL() {
		if (VIEWING_SESSION_STATE_STARTED != this.state) {
			throwIllegalStateException("getLocalURL called in bad state");
		}
		// The URL is fetched from native once and cached until stop clears it.
		if (null != this.localUrl) {
			return this.localUrl;
		} else {
			this.localUrl = this.natGetLocalUrl(this.viewingSessionHandle);
			return this.localUrl;
		}
	}

	/** 
	 * natCreateViewingSession 
	 * @param viewingSessionType The viewing session type 
	 * @param streamingProtocol The streaming protocol 
	 * @return Handle to native Viewing session JNI 
	 */ 
	protected native long natCreateViewingSession(int viewingSessionType, int streamingProtocol);

	/** 
	 * natSetProtectionType 
	 * @param viewingSessionHandle Handle to native Viewing session JNI 
	 * @param protectionType The protection type 
	 * @return The status 
	 */ 
	protected native int natSetProtectionType(long viewingSessionHandle, int protectionType);

	/** 
	 * natStartAsync 
	 * @param viewingSessionHandle Handle to native Viewing session JNI 
	 * @return The status 
	 */ 
	protected native int natStartAsync(long viewingSessionHandle);

	/** 
	 * natStopViewingSession 
	 * @param viewingSessionHandle Handle to native Viewing session JNI 
	 */ 
	protected native void natStopViewingSession(long viewingSessionHandle);

	/** 
	 * natGetLocalUrl 
	 * @param viewingSessionHandle Handle to native Viewing session JNI 
	 * @return The LocalURL 
	 */
	protected native String natGetLocalUrl(long viewingSessionHandle);


	@Override
	public void setProtectionType(VGDrmProtectionType protectionType) {
		// The protection type can only change between creation and start.
		if (VIEWING_SESSION_STATE_CREATED != this.state) {
			throwIllegalStateException("setProtectionType called in bad state");
		}
		// Protection Type
		this.natSetProtectionType(this.viewingSessionHandle, protectionType.getValue());
	}

	protected void setViewingSession() {
		VGDrmViewingSessionManager viewingManager = VGDrmViewingSessionManager.getInstance(true);
		viewingManager.addViewingSessionToList(this);
	}

	protected void setViewingSessionState(int sessionState) {
		this.state = sessionState;
	}

	@Override
	public void startAsync() {
		if (VIEWING_SESSION_STATE_CREATED != this.state) {
			throwIllegalStateException("startAsync called in bad state");
		}
		// start the viewing session
		int status = this.natStartAsync(this.viewingSessionHandle);
		// Any nonzero native status releases the native session and its manager entry, then moves
		// to ERROR. From there startAsync cannot run again, since it requires CREATED.
		if (status != 0) {
			this.natStopViewingSession(this.viewingSessionHandle);
			setViewingSessionState(VIEWING_SESSION_STATE_ERROR);
			VGDrmViewingSessionManager.getInstance(false).removeViewingSessionFromList(this);
			this.viewingSessionHandle = 0;
		} else {
			setViewingSessionState(VIEWING_SESSION_STATE_STARTED);
		}
	}

	protected String stateToString() {
		// Unknown state values give an empty string.
		String stateName = (this.state == VIEWING_SESSION_STATE_NOT_CREATED) ? "VIEWING_SESSION_STATE_NOT_CREATED" :
			(this.state == VIEWING_SESSION_STATE_CREATED) ? "VIEWING_SESSION_STATE_CREATED" :
				(this.state == VIEWING_SESSION_STATE_STARTED) ? "VIEWING_SESSION_STATE_STARTED" :
					(this.state == VIEWING_SESSION_STATE_STOPPED) ? "VIEWING_SESSION_STATE_STOPPED" :
						(this.state == VIEWING_SESSION_STATE_ERROR) ? "VIEWING_SESSION_STATE_ERROR" : "";
						return stateName;
	}

	@Override
	public void stop() {
		if (VIEWING_SESSION_STATE_STARTED != this.state) {
			throwIllegalStateException("stop called in bad state");
		}
		// Order matters: native stop runs while the handle is still valid. Removal from the
		// manager must come before the handle is zeroed, because the manager finds sessions by
		// handle.
		this.natStopViewingSession(this.viewingSessionHandle);

		setViewingSessionState(VIEWING_SESSION_STATE_STOPPED);

		// false returns the existing manager and never creates a new one.
		VGDrmViewingSessionManager viewingManager = VGDrmViewingSessionManager.getInstance(false);
		viewingManager.removeViewingSessionFromList(this);

		this.viewingSessionHandle = 0;
		this.localUrl = null;
	}

	/**
	 * Used by the manager's shutdown, which drops entries through its own iterator. Calling stop()
	 * instead would change the list while it is being iterated.
	 */
	void stopWithoutRemovingSession() {
		if (VIEWING_SESSION_STATE_STARTED != this.state) {
			throwIllegalStateException("stopWithoutRemovingSession called in bad state");
		}
		this.natStopViewingSession(this.viewingSessionHandle);

		setViewingSessionState(VIEWING_SESSION_STATE_STOPPED);

		this.viewingSessionHandle = 0;
		this.localUrl = null;
	}

	protected void throwIllegalStateException(String errorMsg) {
		int errCode = 0;
		// Error code is always 0. The current state name is appended, e.g. "stop called in bad
		// state VIEWING_SESSION_STATE_CREATED".
		errorMsg += " " + stateToString();
		throw new VGDrmIllegalStateException(errCode, errorMsg);
	}

	@Override
	public String toString() {
		String strRet = "";	
		return strRet;
	}
}
