/*
 * Download request for home network DLNA sources. Besides the common setters, it can attach a
 * secure session by passing that session's native handle to the request's native record.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionImpl;

public final class VGDrmHomeNetworkDownloadRequestImpl extends
		VGDrmDownloadRequestImpl implements VGDrmHomeNetworkDownloadRequest {
	private static final String CLASS_NAME = VGDrmHomeNetworkDownloadRequestImpl.class
			.getSimpleName();

	public VGDrmHomeNetworkDownloadRequestImpl() {
		super(VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA);
	}

	@Override
	public void setSecureSession(VGDrmSecureSession secureSession) {
		// A null session is ignored; a non-null one must be a VGDrmSecureSessionImpl or the cast
		// throws.
		if (secureSession != null) {
			natSetSecureSession(this.recordId,
					((VGDrmSecureSessionImpl) secureSession).getHandle());
		}
	}

	/*
	 * Natives
	 */
	private native int natSetSecureSession(long recordHandle,
			long secureSessionHandle);

}
