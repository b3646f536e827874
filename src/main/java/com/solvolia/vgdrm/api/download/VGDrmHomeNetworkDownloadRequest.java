package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.security.VGDrmSecureSession;

/**
 * A request to download a content from a home-network peer.
 */
public interface VGDrmHomeNetworkDownloadRequest extends VGDrmDownloadRequest {

	void setSecureSession(VGDrmSecureSession secureSession);
}
