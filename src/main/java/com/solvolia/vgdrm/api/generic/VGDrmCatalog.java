/*
 * Pages through assets by offset and limit, finds one by record id, and deletes them.
 */
package com.solvolia.vgdrm.api.generic;

/**
 * A catalog of assets.
 */
public interface VGDrmCatalog {

	VGDrmAssetList createList(int offset, int limit);

	void deleteAllAssets();

	void deleteAsset(VGDrmAsset assetToDelete);

	VGDrmAsset getAssetByRecordId(long recordId);

	int getTotalOfAssets();
}
