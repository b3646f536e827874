/*
 * Lazily created singleton downloader that fixes the source type to home network DLNA for listing
 * assets and counting requests. shutDown drops the instance, so the next getInstance builds a new
 * one.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;

public class VGDrmHomeNetworkDownloaderImpl extends VGDrmDownloaderImpl
		implements VGDrmHomeNetworkDownloader {
	private static VGDrmHomeNetworkDownloaderImpl instance = null;
	
	public static VGDrmHomeNetworkDownloaderImpl getInstance() {
		if (instance == null)
			instance = new VGDrmHomeNetworkDownloaderImpl();
		return instance;
	}

	public static void shutDown() {
		instance = null;
	}

	@Override
	public VGDrmAssetList createAssetList(int skip, int batchSize) {
		return super.createAssetList(
				VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA, skip,
				batchSize);
	}

	@Override
	public int getTotalOfDownloadRequests() {
		return super
				.getTotalOfDownloadRequests(VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA);
	}
}
