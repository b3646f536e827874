/*
 * Common base for download requests. Each setter forwards one value to the native record
 * identified by recordId, which is inherited from VGDrmRequestImpl along with the source type that
 * subclasses supply. Metadata and URL turn null into an empty string before the native call.
 * Return codes from the native setters are discarded, so failures are not reported.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmDownloadRequest;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.impl.generic.VGDrmRequestImpl;

public abstract class VGDrmDownloadRequestImpl extends VGDrmRequestImpl
		implements VGDrmDownloadRequest {
	private static final String CLASS_NAME = VGDrmDownloadRequestImpl.class
			.getSimpleName();

	protected VGDrmDownloadRequestImpl(VGDrmSourceType sourceType) {
		super(sourceType);
	}

	@Override
	public String toString() {
		return "Download request " + recordId;
	}

	@Override
	public void setMetadata(String metadata) {
		if (metadata == null)
			metadata = "";
		natSetMetadata(recordId, metadata);
	}

	@Override
	public void setUrl(String url) {
		if (url == null)
			url = "";
		natSetUrl(recordId, url);
	}

	@Override
	public void setUrlType(VGDrmURLType type) {
		// type must be non-null; only its integer value reaches native code.
		natSetUrlType(recordId, type.getValue());
	}

	/*
	 * Natives
	 */
	private native int natSetMetadata(long recordHandle, String metadata);

	private native int natSetUrl(long recordHandle, String url);

	private native int natSetUrlType(long recordHandle, int urlType);

	@Override
	public void setContentBitrate(int bitrate) {
		natSetContentBitrate(recordId, bitrate);
	}

	@Override
	public void setContentQuality(String quality) {
		// Unlike metadata and URL, a null quality is passed to native code unchanged.
		natSetContentQuality(recordId, quality);
	}

	/*
	 * Natives
	 */
	private native int natSetContentBitrate(long recordHandle, int bitrate);

	private native int natSetContentQuality(long recordHandle, String quality);

}
