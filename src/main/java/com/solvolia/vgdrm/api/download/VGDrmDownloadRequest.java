/*
 * Setters describing what to download: location, how its URL is read, bitrate, quality and
 * metadata, plus the protection type from VGDrmRequest.
 */
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.generic.VGDrmRequest;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;

/**
 * A request to download a content.
 */
public interface VGDrmDownloadRequest extends VGDrmRequest {

	void setMetadata(String metadata);

	void setUrl(String url);

	void setUrlType(VGDrmURLType type);

	void setContentBitrate(int bitrate);

	void setContentQuality(String quality);
}
