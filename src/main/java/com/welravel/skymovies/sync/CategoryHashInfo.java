/*
 * Gson model of one category's synced assets, with a lookup that finds a gallery's checksum among
 * those assets' children.
 */
package com.welravel.skymovies.sync;

import com.google.gson.annotations.SerializedName;

public class CategoryHashInfo {
    @SerializedName("category")
    public String category;
    @SerializedName("assets")
    public SyncItem[] assets;

    /**
     * Searches every category, then each asset's children, and returns the checksum of the first
     * child whose itemId equals galleryId, or null when none matches.
     */
    public static String findChecksum(CategoryHashInfo[] categoryHashes, String galleryId) {
        for (CategoryHashInfo cat: categoryHashes) {
            for (SyncItem item: cat.assets) {
                if (item.children != null) {
                    for (SyncChild syncChild: item.children) {
                        if (syncChild.itemId.equals(galleryId)) {
                            return syncChild.checksum;
                        }
                    }
                }
            }
        }
        return null;
    }

}
