package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.media.VGDrmCDNInfo;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;

/**
 * Holds the URL and friendly name of a CDN used by an OTT stream viewing session.
 */

public class VGDrmCDNInfoImpl implements VGDrmCDNInfo {

	/**
	 * URL and name are fixed at construction and have no setters, so an instance built with the
	 * session-only constructor returns null for both.
	 */
	private String cdnUrl;
	private String cdnFriendlyName;
	private VGDrmOTTStreamViewingSession viewingSession = null;
	
	/**
	 * Create an instance of VGDrmCDNInfoImpl  
	 * @param viewingSession  the current viewing session
	 */
	public VGDrmCDNInfoImpl( final VGDrmOTTStreamViewingSession viewingSession) {
		this.viewingSession = viewingSession;
	}
	
	/**
	 * Create an instance of VGDrmCDNInfoImpl  
	 * @param viewingSession  the current viewing session
	 * @param cdnUrl  the URL of the CDN
	 * @param cdnFriendlyName  the friendly name of the CDN
	 */
	public VGDrmCDNInfoImpl( final VGDrmOTTStreamViewingSession viewingSession,
			                  String cdnUrl, String cdnFriendlyName) {
		this.viewingSession = viewingSession;
		this.cdnUrl = cdnUrl;
		this.cdnFriendlyName = cdnFriendlyName;
	}

	/**
	 * Get the friendly name of the CDN
	 * @return the name of the CDN
	 */
    public String getCdnFriendlyName() {
        return cdnFriendlyName;
    }

    /**
     * Get the URL of the CDN
     * @return the CDN URL
     */
    public String getCdnUrl() {
        return cdnUrl;
    }

    /**
     * Get the current viewing session
     * @return the current viewing session
     */
    public VGDrmOTTStreamViewingSession getViewingSession() {
    	// Returns the session reference passed to the constructor, which may be null.
    	return viewingSession;
    }
}
