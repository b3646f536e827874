package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmEventInfo;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionImpl;

/**
 * Shared base for stream sessions. Setters require state 1 and go straight to native on the
 * session handle, with nothing kept in Java.
 */
public abstract class VGDrmStreamViewingSessionImpl extends VGDrmViewingSessionImpl implements VGDrmStreamViewingSession {

	private static final String CLASS_NAME = VGDrmStreamViewingSessionImpl.class.getSimpleName();

    // -----------------------------------------------------------
    // API
    // -----------------------------------------------------------
	/**
	 * Get the current event information
	 * @return the event information, or null if the native layer reports no event information
	 */
	public VGDrmEventInfo getEventInfo() {
		// Native fills four slots in a fixed order: event id, channel id, start time and end time.
		// Slots it leaves unset stay null.
		String[] arrEventInfo = new String[4];

		int res = natGetEventInfo(viewingSessionHandle, arrEventInfo);
		// Only this one return code yields null. Every other result builds an event info from the
		// array contents, which may be null.
		if (res == -32505336) {
		   	return null;
		} 
		VGDrmEventInfoImpl eventImpl = new VGDrmEventInfoImpl(this);
		eventImpl.setEventId(arrEventInfo[0]);
		eventImpl.setChannelId(arrEventInfo[1]);
		eventImpl.setStartTime(arrEventInfo[2]);
		eventImpl.setEndTime(arrEventInfo[3]);		
		return eventImpl;
	}

	/**
	 * Gets the last network status
	 * @return an array of two status values filled in by the native layer
	 */
	public int[] getLastNetworkStatus() {
		// Native fills two slots and returns nothing, so any unfilled slot reads 0.
		int[] arrNetworkStatus = new int[2];
		natGetLastNetworkStatus(viewingSessionHandle, arrNetworkStatus);
		return arrNetworkStatus;
	}

	/**
	 * Sets the VGDrmSecureSession instance for 'this' VGDrmViewingSession. 
	 * 
	 * @param aVGDrmSecureSession - The VGDrmSecureSession
	 */
	@Override
	public void setSecureSession(VGDrmSecureSession aVGDrmSecureSession) {
		// validate state
        if (state != 1)
        	throwIllegalStateException("setSecureSession called in bad state");

        // Null is ignored, keeping any secure session set earlier. Otherwise it must be a
        // VGDrmSecureSessionImpl so that its native handle can be passed.
        if (aVGDrmSecureSession != null)
        {
        	natSetSecureSession(viewingSessionHandle, ((VGDrmSecureSessionImpl)aVGDrmSecureSession).getHandle());
        }
		
	}

	/**
	 * Sets the URL of the media content to be streamed
	 * @param aUrl the URL
	 * 
	 */
    public void setURL(String aUrl) {
		// validate state
        if (state != 1)
        	throwIllegalStateException("setURL called in bad state");
        
        // Null becomes an empty string so native never receives null.
        aUrl = (aUrl == null) ? "" : aUrl;
        
        // call native API
        natSetUrl(viewingSessionHandle, aUrl);
    }
    
	/**
	 * Sets the type of URL of the media content to be streamed
	 * @param type the URL type
	 * 
	 */
	@Override
	public void setURLType(VGDrmURLType type) {
		// validate state
        if (state != 1)
        	throwIllegalStateException("setURLType called in bad state");
        
        // call native API
        natSetUrlType(viewingSessionHandle, type.getValue());
	}

	@Override
	public String toString() {
		return "";
	}

    // -----------------------------------------------------------
    // JNI
    // -----------------------------------------------------------

	private native int natSetSecureSession(long sessionHandle, long clientHandle);

	private native int natSetUrl(long argHandle, String arg);

	private native int natSetUrlType(long sessionHandle, int urlType);

	private native int natGetEventInfo(long argHandle, String[] arrEventInfo);
	
	private native void natGetLastNetworkStatus(long argHandle, int[] arrStatus);


	
}
