package com.solvolia.vgdrm.api.download;

/**
 * Downloader of home-network contents.
 */
public interface VGDrmHomeNetworkDownloader extends VGDrmDownloader {
}
