package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmContentInfo;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmViewingSession;

/**
 * Viewing session that queries the content information (audio, subtitles, bitrates) of an OTT content.
 */

public class VGDrmContentInfoSessionImpl extends VGDrmViewingSessionImpl  implements VGDrmContentInfoSession{

	private static final String CLASS_NAME = VGDrmContentInfoSessionImpl.class.getSimpleName();

	private int STREAM_TYPE_QUERY = 3;
	
	private VGDrmContentInfo contentInfo = null;
	
    /**
     * Creates a content info query session object.
     * This is a member of the abstract class VGDrmViewingSession. <br> To use a setter method for
     * properties that are predefined in the constructor, call the constructor first and then go 
     * to the setter method.
     * 
     */
	public VGDrmContentInfoSessionImpl() {
		// Opens the native session as a query stream for an OTT HLS source.
		createViewingSession(STREAM_TYPE_QUERY, VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS.getValue());   
	}
    
	/**
	 * @return the contentInfo
	 */
	public VGDrmContentInfo getContentInfo() {
		// Content info is read from native once and cached. stop clears the cache, so the next
		// call queries again.
		if (contentInfo == null)
		{
			VGDrmContentInfoImpl ctntInfo = new VGDrmContentInfoImpl();
			// Fill the content info from the native session
			ctntInfo.populateSelf(viewingSessionHandle);
			contentInfo = ctntInfo;
		}
		return contentInfo;
	}

	public VGDrmViewingSession clone() {
		return null;
	}

	public boolean equals(VGDrmContentInfoSession aSession) {
		if (aSession == null)
			return false;
		
		// Equal only when both objects share one native handle. The argument must be a
		// VGDrmContentInfoSessionImpl, or the cast throws ClassCastException.
		if (((VGDrmContentInfoSessionImpl)aSession).viewingSessionHandle == this.viewingSessionHandle)
				return true;
		
		return false;
	}

	public String toString() {
		return "";
	}

	/**
	 * Only accepted while state is 1. The request must be a VGDrmContentInfoRequestImpl. Null or
	 * empty URL, asset id and CDN parameters are skipped, but the URL type is always sent, so it
	 * must be set or getValue throws NullPointerException.
	 */
	public void setContentInfoRequest(VGDrmContentInfoRequest aContentInfoRequest) {
        // validate state
        if (state != 1)
        	throwIllegalStateException("startAsync called in bad state");

        String url = ((VGDrmContentInfoRequestImpl)aContentInfoRequest).requestUrl;
        if ((url != null) && (url.length() > 0))
        {
        	natSetUrl(viewingSessionHandle, url);
        }
        
        VGDrmURLType urlType = ((VGDrmContentInfoRequestImpl)aContentInfoRequest).requestUrlType;
        natSetUrlType(viewingSessionHandle, urlType.getValue());
        
        String assetId = ((VGDrmContentInfoRequestImpl)aContentInfoRequest).requestAssetId;
        if (assetId != null && assetId.length() > 0)
        	natSetContentId(viewingSessionHandle, assetId);
        
        String cdnParams = ((VGDrmContentInfoRequestImpl)aContentInfoRequest).requestCDNParameter;
        if (cdnParams != null && cdnParams.length() > 0)
        {
        	natSetCDNParameter(viewingSessionHandle, cdnParams);
        }

	}

	/***************************************************
	 * API
	 ***************************************************/
    public void startAsync() {
    	super.startAsync();
    }
    
	public void stop() {
		super.stop();
		// Drops cached content info so it is read from native again.
		contentInfo = null;
	}

	/***************************************************
	 * JNI Native API
	 ***************************************************/
	private native int natSetUrl(long sessionHandle, String requestUrl);
	private native int natSetUrlType(long sessionHandle, int urlType);
	private native int natSetContentId(long sessionHandle, String assetId);
	private native int natSetCDNParameter(long sessionHandle, String cdnParam);
	
}
