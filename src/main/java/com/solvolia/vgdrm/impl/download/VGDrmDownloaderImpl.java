/*
 * Shared download logic for the per-source downloaders. Subclasses choose a VGDrmSourceType and
 * delegate to the protected createAssetList and getTotalOfDownloadRequests overloads, which pass
 * that type's integer value to native code. Adding a request first hands the request's native
 * record to the native queue. It then looks up the resulting asset in the local catalog obtained
 * from VGDrmFactory.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloadException;
import com.solvolia.vgdrm.api.download.VGDrmDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.impl.generic.VGDrmAssetListImpl;

/**
 * 
 * VGDrmDownload.
 * 
 * Describes the main DRM download responsibilities such as adding
 * VGDrmDownloadRequest, creating VGDrmAssetList and counting download
 * requests per source type.
 * 
 */
public abstract class VGDrmDownloaderImpl implements VGDrmDownloader {

	private static final String CLASS_NAME = VGDrmDownloaderImpl.class
			.getSimpleName();

	@Override
	public VGDrmDownloadAsset addDownloadAssetRequest(
			VGDrmDownloadRequest assetRequest) {
		VGDrmDownloadAsset downloadAsset = null;
		if (assetRequest != null) {
			// The cast requires a request built from a VGDrmDownloadRequestImpl subclass. A record
			// id of 0 means there is no native record, and the method then returns null without
			// calling native code.
			long recordId = ((VGDrmDownloadRequestImpl) assetRequest)
					.getRecodId();
			if (recordId != 0) {
				int rcAddRequest = natAddDownloadRequest(recordId);
				// Any nonzero native code is thrown as VGDrmDownloadException, so a return means
				// the add succeeded. The result can still be null when the catalog is missing or
				// has no asset for the record.
				if (rcAddRequest != 0) {
					throw new VGDrmDownloadException(rcAddRequest);
				}
				// return downloadAsset from local catalog
				VGDrmCatalog vgDrmLocalCatalog = VGDrmFactory.getInstance()
						.getVGDrmLocalCatalog();
				if (vgDrmLocalCatalog != null) {
					downloadAsset = (VGDrmDownloadAsset) vgDrmLocalCatalog
							.getAssetByRecordId(recordId);
				}
			}
		}
		return downloadAsset;
	}

	@Override
	public abstract VGDrmAssetList createAssetList(int skip, int batchSize);

	protected VGDrmAssetList createAssetList(VGDrmSourceType vgSourceType,
			int skip, int batchSize) {
		int result = natCreateList(vgSourceType.getValue(), skip, batchSize);
		// A native result of 0 means no list was created and is reported as null; any other value
		// is wrapped in VGDrmAssetListImpl.
		return result != 0 ? new VGDrmAssetListImpl(result) : null;
	}

	@Override
	public abstract int getTotalOfDownloadRequests();

	protected int getTotalOfDownloadRequests(VGDrmSourceType vgSourceType) {
		return natGetTotalOfDownloadRequests(vgSourceType.getValue());
	}

	/*
	 * NATIVES
	 */
	private native int natAddDownloadRequest(long recordId);

	protected native int natGetTotalOfDownloadRequests(int vgsSrcType);

	private native int natCreateList(int vgsSrcType, int skip, int batchSize);

}
