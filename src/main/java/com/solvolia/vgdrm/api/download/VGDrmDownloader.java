/*
 * Adds download requests, each returning its asset, and pages through them by skip and batchSize.
 */
package com.solvolia.vgdrm.api.download;

import com.solvolia.vgdrm.api.generic.VGDrmAssetList;

/**
 * Queues download requests and lists them.
 */
public interface VGDrmDownloader {

	VGDrmDownloadAsset addDownloadAssetRequest(VGDrmDownloadRequest assetRequest);

	VGDrmAssetList createAssetList(int skip, int batchSize);

	int getTotalOfDownloadRequests();
}
