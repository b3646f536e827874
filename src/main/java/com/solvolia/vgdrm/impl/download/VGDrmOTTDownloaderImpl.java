/*
 * Lazily created singleton downloader for OTT HLS sources that adds queue control to the shared
 * base. Global switches for enabling download, cellular use and downloading while streaming pass
 * the OTT HLS source type's value to native code and discard the result. The is-queries return the
 * native boolean directly. Per-asset pause, resume and priority calls pass the asset's record id
 * and turn any nonzero native code into a VGDrmDownloadException that carries the code and names
 * the asset. shutDown clears the instance, so getInstance creates a fresh one.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadException;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;

public class VGDrmOTTDownloaderImpl extends VGDrmDownloaderImpl implements
		VGDrmOTTDownloader {
	private static final String CLASS_NAME = VGDrmOTTDownloaderImpl.class
			.getSimpleName();
	private static VGDrmOTTDownloaderImpl instance = null;

	public static VGDrmOTTDownloaderImpl getInstance() {
		if (instance == null)
			instance = new VGDrmOTTDownloaderImpl();
		return instance;
	}

	public static void shutDown() {
		instance = null;
	}

	@Override
	public void allowDownloadOnCellularNetwork() {
		// The native return code is discarded, so a failed change is not reported to the caller;
		// the same holds for the other global switches.
		natAllowDownloadOnCellular(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS
				.getValue());
	}

	@Override
	public void allowDownloadWhileStreaming() {
		natAllowDownloadWhileStreaming(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS
				.getValue());
	}

	@Override
	public VGDrmAssetList createAssetList(int skip, int batchSize) {
		return super.createAssetList(
				VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS, skip, batchSize);
	}

	@Override
	public void decreaseDownloadPriority(VGDrmDownloadAsset asset) {
		// asset must be non-null; its record id selects the native download. A nonzero return such
		// as 3 throws an exception carrying code 3.
		int rcDecreasePriority = natDecreaseDownloadPriority(asset
				.getRecordId());
		if (rcDecreasePriority != 0) {
			throw new VGDrmDownloadException(rcDecreasePriority,
					"Failure when decreasing download priority for " + asset);
		}
	}

	@Override
	public void disableDownload() {
		natDisableDownload(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS
				.getValue());
	}

	@Override
	public void enableDownload() {
		natEnableDownload(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS.getValue());
	}

	@Override
	public void forbidDownloadOnCellularNetwork() {
		natForbidDownloadOnCellular(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS
				.getValue());
	}

	@Override
	public void forbidDownloadWhileStreaming() {
		natForbidDownloadWhileStreaming(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS
				.getValue());
	}

	@Override
	public int getTotalOfDownloadRequests() {
		return super
				.getTotalOfDownloadRequests(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS);
	}
	
	@Override
	public void increaseDownloadPriority(VGDrmDownloadAsset asset) {
		int rcIncreasePriority = natIncreaseDownloadPriority(asset
				.getRecordId());
		if (rcIncreasePriority != 0) {
			throw new VGDrmDownloadException(rcIncreasePriority,
					"Failure when increasing download priority for " + asset);
		}
	}

	@Override
	public boolean isDownloadEnabled() {
		return natIsDownloadEnabled(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS
				.getValue());
	}

	@Override
	public boolean isDownloadOnCellularNetworkAllowed() {
		return natIsDownloadOnCellularAllowed(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS
				.getValue());
	}

	@Override
	public boolean isDownloadWhileStreamingAllowed() {
		return natIsDownloadWhileStreamingAllowed(VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS
				.getValue());
	}

	@Override
	public void pauseAssetDownload(VGDrmDownloadAsset asset) {
		// Failure is reported only by exception, and the message is built from the asset's
		// toString.
		int rcPause = natPauseAssetDownload(asset.getRecordId());
		if (rcPause != 0) {
			throw new VGDrmDownloadException(rcPause,
					"Failure when pausing download for " + asset);
		}
	}

	@Override
	public void resumeAssetDownload(VGDrmDownloadAsset asset) {
		int rcResume = natResumeAssetDownload(asset.getRecordId());
		if (rcResume != 0) {
			throw new VGDrmDownloadException(rcResume,
					"Failure when resuming download for " + asset);
		}
	}

	@Override
	public void setHighestDownloadPriority(VGDrmDownloadAsset asset) {
		// Uses the same error rule as the other per-asset calls, so any nonzero native code is
		// thrown.
		int rcSetHighestPriority = natSetHighestDownloadPriority(asset
				.getRecordId());
		if (rcSetHighestPriority != 0) {
			throw new VGDrmDownloadException(rcSetHighestPriority,
					"Failure when setting the highest download priority for "
							+ asset);
		}
	}

	/*
	 * NATIVES
	 */
	private native int natAllowDownloadWhileStreaming(int src);

	private native boolean natIsDownloadWhileStreamingAllowed(int src);

	private native int natForbidDownloadWhileStreaming(int src);

	private native int natEnableDownload(int src);

	private native int natDisableDownload(int src);

	private native boolean natIsDownloadEnabled(int src);

	private native int natResumeAssetDownload(long recordId);

	private native int natPauseAssetDownload(long recordId);

	private native int natIncreaseDownloadPriority(long recordId);

	private native int natDecreaseDownloadPriority(long recordId);

	private native int natSetHighestDownloadPriority(long recordId);

	private native int natAllowDownloadOnCellular(int src);

	private native int natForbidDownloadOnCellular(int src);

	private native boolean natIsDownloadOnCellularAllowed(int src);
}
