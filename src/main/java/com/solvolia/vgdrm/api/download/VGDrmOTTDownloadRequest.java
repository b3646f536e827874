/*
 * Adds the OTT-specific inputs to a download request: asset id, DRM token and offer packet, chosen
 * audio and subtitle tracks, CDN parameters and vendor authorization data.
 */
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

/**
 * A request to download an OTT content.
 */
public interface VGDrmOTTDownloadRequest extends VGDrmDownloadRequest {

	void setAssetId(String assetId);

	void setDrmToken(String drmToken);

	void setDrmOfferPacket(String drmToken);

	void setAudioInfo(VGDrmAudioInfo[] audioInfo);

	void setSubtitleInfo(VGDrmSubtitleInfo[] subtitleInfo);

	void setCDNManagerParameter(String cdnParameter);

	void setCDNParameter(String cdnParameter);

	void setVendorAuthorizationData(String authData);
}
