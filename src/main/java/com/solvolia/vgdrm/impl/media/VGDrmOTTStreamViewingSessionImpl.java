package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;

/**
 * Initiates an <b><i>OTT stream</i></b> and manages its life cycle.
 * To play an OTT stream: <br>
 *     1. Create a <b><i>VGDrmOTTStreamViewingSession</i></b> object. <br>
 *     2. Call the <b><i>setContentId()</i></b> method to set the contentId of the OTT content. <br> 
 *     3. Call the other setter methods for the session. <br>
 *     4. Call the <b><i>startAsync()</i></b> method. <br>
 *     
 */
public final class VGDrmOTTStreamViewingSessionImpl extends VGDrmStreamViewingSessionImpl implements VGDrmOTTStreamViewingSession {

	private static final String CLASS_NAME = VGDrmOTTStreamViewingSessionImpl.class.getSimpleName();


    /**
     * Creates an OTT stream viewing session object.
     * This is a member of the abstract class VGDrmViewingSession. <br> To use a setter method for
     * properties that are predefined in the constructor, call the constructor first and then go 
     * to the setter method.
     */
    public VGDrmOTTStreamViewingSessionImpl(VGDrmStreamViewingSessionType type) {
    	// Uses the same OTT HLS source type as the content info query session, with the caller's
    	// stream type. Every setter below requires state 1.
    	createViewingSession(type.getValue(), VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS.getValue());   
  	
    }

	/**
	 * Package-private so code in this package can wrap an existing native handle. No new native
	 * session is created.
	 */
	VGDrmOTTStreamViewingSessionImpl(long viewingSessionHandle) {
		this.viewingSessionHandle = viewingSessionHandle;

	}

	public VGDrmOTTStreamViewingSessionImpl clone() {

        // The copy shares the native handle, so setters on either object configure the same native
        // session.
        VGDrmOTTStreamViewingSessionImpl copy = new VGDrmOTTStreamViewingSessionImpl(viewingSessionHandle);
        copy.state = state;
        return copy;

    }

	/* (non-Javadoc)
	 * @see com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession#setCDNManagerParameter(java.lang.String)
	 */
	@Override
	public void setCDNManagerParameter(String aCDNManagerParameters) {
		// validate state
        if (state != 1)
        	throwIllegalStateException("setCDNManagerParameter called in bad state");

        // Null is sent as an empty string so native always receives a string. An unset value and a
        // cleared value look the same to native.
        aCDNManagerParameters = (aCDNManagerParameters == null) ? "" : aCDNManagerParameters;
        
        // call native API
        natSetCDNManagerParameter(viewingSessionHandle, aCDNManagerParameters);
	}

	/* (non-Javadoc)
	 * @see com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession#setCDNParameter(java.lang.String)
	 */
	@Override
	public void setCDNParameter(String aCDNParameters) {
		// validate state
        if (state != 1)
        	throwIllegalStateException("setCDNParameter called in bad state");
        
        // Same rule as the other setters: only while state is 1, and null becomes an empty string.
        aCDNParameters = (aCDNParameters == null) ? "" : aCDNParameters;
        
        // call native API
        natSetCDNParameter(viewingSessionHandle, aCDNParameters);
	}

	/* (non-Javadoc)
	 * @see com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession#setContentId(java.lang.String)
	 */
	@Override
	public void setContentId(String aContentId) {

		// validate state
        if (state != 1)
        	throwIllegalStateException("setContentId called in bad state");
        
        // setSourceId also ends here, so both names write the same native content id.
        aContentId = (aContentId == null) ? "" : aContentId;
        
        // call native API
        natSetContentId(viewingSessionHandle, aContentId);
	}

	/* (non-Javadoc)
	 * @see com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession#setDrmOfferPacket(java.lang.String)
	 */
	@Override
	public void setDrmOfferPacket(String aOfferPacket) {
		// validate state
        if (state != 1)
        	throwIllegalStateException("setDrmOfferPacket called in bad state");

        aOfferPacket = (aOfferPacket == null) ? "" : aOfferPacket;
        
        // call native API
        natSetOfferPacket(viewingSessionHandle, aOfferPacket);
	}

	/* (non-Javadoc)
	 * @see com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession#setDrmToken(java.lang.String)
	 */
	@Override
	public void setDrmToken(String aTokenValue) {
		// validate state
        if (state != 1)
        	throwIllegalStateException("setDrmToken called in bad state");
        
        // setToken also ends here, so both names write the same native token.
        aTokenValue = (aTokenValue == null) ? "" : aTokenValue;
        
        // call native API
        natSetToken(viewingSessionHandle, aTokenValue);
	}

	/* (non-Javadoc)
	 * @see com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession#setSourceId(java.lang.String)
	 */
	@Override
	public void setSourceId(String aSourceId) {
		
		// Alias: the source id is stored as the content id, with the same state check and null
		// handling.
		setContentId(aSourceId);
	}

	/* (non-Javadoc)
	 * @see com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession#setToken(java.lang.String)
	 */
	@Override
	public void setToken(String aToken) {
		
		// Alias of setDrmToken, with the same state check and null handling.
		setDrmToken(aToken);
	}

	/* (non-Javadoc)
	 * @see com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession#setVendorAuthorizationData(java.lang.String)
	 */
	@Override
	public void setVendorAuthorizationData(String aVendorAuthorizationData) {
		
			// validate state
	        if (state != 1)
	        	throwIllegalStateException("setVendorAuthorizationData called in bad state");

	        // Null is sent as an empty string, as in the other setters.
	        aVendorAuthorizationData = (aVendorAuthorizationData == null) ? "" : aVendorAuthorizationData;
	        
	        // call native API
	        natSetVendorAuthorizationData(viewingSessionHandle, aVendorAuthorizationData);
	}


    // -----------------------------------------------------------
    // JNI
    // -----------------------------------------------------------

	private native int natSetToken(long viewingSessionHandle, String arg);
	
	private native int natSetVendorAuthorizationData(long aHandle, String aVendorAuthData); 

	private native int natSetContentId(long argHandle, String arg);

	private native int natSetCDNManagerParameter(long argHandle, String arg);

	private native int natSetCDNParameter(long argHandle, String arg);
	
	private native int natSetOfferPacket(long argHandle, String arg);
}
