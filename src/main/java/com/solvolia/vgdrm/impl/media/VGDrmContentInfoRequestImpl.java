/*
 * Holds a content info query's settings in package-private fields, which the content info session
 * reads back through a cast.
 */
package com.solvolia.vgdrm.impl.media;

import com.solvolia.vgdrm.api.generic.VGDrmProtectionType;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;

public class VGDrmContentInfoRequestImpl implements VGDrmContentInfoRequest {

	private static final String CLASS_NAME = VGDrmContentInfoRequestImpl.class.getSimpleName();
    /**
     * The session skips a null or empty URL, asset id or CDN parameter.
     */
    String requestUrl;
    /**
     * Set this before handing over the request, since the session calls getValue on it unchecked.
     */
    VGDrmURLType requestUrlType;
	String requestAssetId;
	String requestCDNParameter;
	
	@Override
	public void setAssetId(String assetId) {
		requestAssetId = assetId;
	}

	@Override
	public void setCDNParameter(String parameters) {
		requestCDNParameter = parameters;
	}

	@Override
	public void setProtectionType(VGDrmProtectionType protectionType) {
		
	}

	@Override
	public void setUrl(String aUrl) {
		requestUrl = aUrl;
	}

	@Override
	public void setUrlType(VGDrmURLType urlType) {
		requestUrlType = urlType;
	}

}
