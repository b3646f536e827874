package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;

/**
 * An asset that is, or was, downloaded.
 */
public interface VGDrmDownloadAsset extends VGDrmAsset {

	/**
	 * The ordinal of each state is the native state code (INITIALIZING, native -1, comes last).
	 */
	enum VGDrmDownloadState {
		VGDRM_DOWNLOADING,
		VGDRM_DOWNLOAD_COMPLETED,
		VGDRM_DOWNLOAD_FAILED,
		VGDRM_DOWNLOAD_PAUSED,
		VGDRM_DOWNLOAD_QUEUED,
		VGDRM_DOWNLOAD_BOOKING,
		VGDRM_DOWNLOAD_BOOKING_FAILED,
		VGDRM_INITIALIZING
	}

	VGDrmDownloadState getDownloadState();

	long getAvailableMilliSec();

	long getAvailableKBytes();

	int getDownloadFailureReason();

	int getDownloadFailurePayload();
}
