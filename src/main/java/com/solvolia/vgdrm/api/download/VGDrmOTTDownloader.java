/*
 * Adds global switches to the downloader, each set by an allow/forbid or enable/disable pair and
 * read back with an is-query, plus per-asset pause, resume and priority moves.
 */
package com.solvolia.vgdrm.api.download;

/**
 * Downloader of OTT contents, with its policies, pause/resume and priorities.
 */
public interface VGDrmOTTDownloader extends VGDrmDownloader {

	void allowDownloadOnCellularNetwork();

	void allowDownloadWhileStreaming();

	void decreaseDownloadPriority(VGDrmDownloadAsset asset);

	void disableDownload();

	void enableDownload();

	void forbidDownloadOnCellularNetwork();

	void forbidDownloadWhileStreaming();

	void increaseDownloadPriority(VGDrmDownloadAsset asset);

	boolean isDownloadEnabled();

	boolean isDownloadOnCellularNetworkAllowed();

	boolean isDownloadWhileStreamingAllowed();

	void pauseAssetDownload(VGDrmDownloadAsset asset);

	void resumeAssetDownload(VGDrmDownloadAsset asset);

	void setHighestDownloadPriority(VGDrmDownloadAsset asset);
}
