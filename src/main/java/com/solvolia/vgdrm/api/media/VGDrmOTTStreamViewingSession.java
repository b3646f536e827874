/*
 * Adds the OTT inputs to a stream session: content and source ids, two token setters, a DRM offer
 * packet, CDN and CDN-manager parameters, and vendor authorization data.
 */
package com.solvolia.vgdrm.api.media;

/**
 * A viewing session over an OTT stream.
 */
public interface VGDrmOTTStreamViewingSession extends VGDrmStreamViewingSession {

	void setCDNManagerParameter(String aCDNManagerParameters);

	void setCDNParameter(String aCDNParameters);

	void setContentId(String aContentId);

	void setDrmOfferPacket(String aOfferPacket);

	void setDrmToken(String aTokenValue);

	void setSourceId(String aSourceId);

	void setToken(String aToken);

	void setVendorAuthorizationData(String aVendorAuthorizationData);
}
