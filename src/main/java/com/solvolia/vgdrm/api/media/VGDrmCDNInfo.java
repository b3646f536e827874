package com.solvolia.vgdrm.api.media;

import java.io.Serializable;

/**
 * The CDN an OTT stream viewing session uses.
 */
public interface VGDrmCDNInfo extends Serializable {

	String getCdnFriendlyName();

	String getCdnUrl();

	VGDrmOTTStreamViewingSession getViewingSession();
}
