/*
 * Names the content a content-info session queries, by asset id, URL and URL type, with CDN
 * parameters.
 */
package com.solvolia.vgdrm.api.media;

import com.solvolia.vgdrm.api.generic.VGDrmRequest;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;

/**
 * What a content-info session asks about.
 */
public interface VGDrmContentInfoRequest extends VGDrmRequest {

	void setAssetId(String assetId);

	void setCDNParameter(String parameters);

	void setUrl(String aUrl);

	void setUrlType(VGDrmURLType urlType);
}
