/*
 * Download request for OTT HLS sources. It forwards the asset id, DRM token, offer packet, audio
 * and subtitle names, CDN parameters and vendor authorization data to the native record identified
 * by recordId. String setters replace null with an empty string. The array setters reduce each
 * info object to its name and do nothing on null or empty input. Native return codes are ignored
 * throughout.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.api.media.VGDrmAudioInfo;
import com.solvolia.vgdrm.api.media.VGDrmSubtitle.VGDrmSubtitleType;
import com.solvolia.vgdrm.api.media.VGDrmSubtitleInfo;

public final class VGDrmOTTDownloadRequestImpl extends
		VGDrmDownloadRequestImpl implements VGDrmOTTDownloadRequest {
	private static final String CLASS_NAME = VGDrmOTTDownloadRequestImpl.class
			.getSimpleName();

	public VGDrmOTTDownloadRequestImpl() {
		super(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS);
	}

	@Override
	public void setAssetId(String assetId) {
		if (assetId == null)
			assetId = "";
		natSetAssetId(this.recordId, assetId);

	}

	@Override
	public void setDrmToken(String drmToken) {
		if (drmToken == null)
			drmToken = "";
		natSetToken(this.recordId, drmToken);
	}

	@Override
	public void setDrmOfferPacket(String drmToken) {
		if (drmToken == null)
			drmToken = "";
		// The value is the offer packet, despite the parameter name, and goes to its own native
		// setter rather than the token one.
		natSetDrmOfferPacket(this.recordId, drmToken);
	}

	@Override
	public void setAudioInfo(VGDrmAudioInfo[] audioInfo) {
		if (audioInfo == null || audioInfo.length == 0)
			return;
		// Only names are forwarded, in input order; e.g. entries named en and fr give the array
		// {en, fr} with count 2. A null element throws when its name is read.
		String[] audioLanguages = new String[audioInfo.length];
		int i = 0;
		for (VGDrmAudioInfo info : audioInfo) {
			audioLanguages[i] = info.getName();
			i++;
		}
		natSetAudioLanguages(this.recordId, audioLanguages, audioLanguages.length);
	}

	@Override
	public void setSubtitleInfo(VGDrmSubtitleInfo[] subtitleInfo) {
		if (subtitleInfo == null || subtitleInfo.length == 0)
			return;
		String[] subtitleName = new String[subtitleInfo.length];
		int i = 0;
		for (VGDrmSubtitleInfo info : subtitleInfo) {
			subtitleName[i] = info.getName();
			i++;
		}
		// Every subtitle is declared to native code as WebVTT, whatever the info objects passed
		// in.
		natSetSubtitleLanguages(this.recordId,
								VGDrmSubtitleType.VGDRM_SUBTITLE_TYPE_WEBVTT.getValue(),
								subtitleName,
								subtitleName.length);
	}

	@Override
	public void setCDNManagerParameter(String cdnParameter) {
		if (cdnParameter == null)
			cdnParameter = "";
		natSetCDNManagerParameter(this.recordId, cdnParameter);
	}

	@Override
	public void setCDNParameter(String cdnParameter) {
		if (cdnParameter == null)
			cdnParameter = "";
		natSetCDNParameter(this.recordId, cdnParameter);
	}
	
	@Override
	public void setVendorAuthorizationData(String authData) {
		if (authData == null)
			authData = "";
		natSetVendorAuthorizationData(this.recordId, authData);
	}

	/*
	 * Natives
	 */
	private native int natSetAssetId(long recordHandle, String assetId);

	private native int natSetToken(long recordHandle, String token);

	private native int natSetDrmOfferPacket(long recordHandle, String packet);

	private native int natSetAudioLanguages(long recordHandle,
			String[] audioInfo, int totalAudio);

	private native int natSetSubtitleLanguages(long recordHandle,
			int subtitleType, String[] subtitleInfo, int subtitleCount);

	private native int natSetCDNManagerParameter(long recordHandle,
			String cdnParameter);

	private native int natSetCDNParameter(long recordHandle,
			String cdnParameter);

	private native int natSetVendorAuthorizationData(long recordHandle,
			String authData);
}
