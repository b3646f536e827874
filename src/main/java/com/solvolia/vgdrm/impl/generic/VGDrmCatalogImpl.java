/*
 * Exposes a native asset catalog through its handle; listing, lookup by record id, counting and
 * deletion are each one native call. Nonzero results from the deletes, and a lookup that finds
 * nothing, become VGDrmCatalogException. List creation and counting return the native value as is.
 * The constructor is protected, so a subclass supplies the handle, and finalization destroys the
 * native catalog.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.impl.download.VGDrmDownloadAssetImpl;

public class VGDrmCatalogImpl implements VGDrmCatalog
{
    private static final String   CLASS_NAME             = VGDrmCatalogImpl.class.getSimpleName();
    protected final long          nativeHandle;

    protected VGDrmCatalogImpl(long handle)
    {
        nativeHandle = handle;
    }
    
    @Override
    public VGDrmAssetList createList(int offset, int limit)
    {
        long listHandle = natCreateList(nativeHandle, offset, limit);
        // The returned list wrapper owns the new native list and frees it when it is finalized.
        return new VGDrmAssetListImpl(listHandle);
    }
    
    @Override
    public void deleteAllAssets()
    {
            int result = natDeleteAllAssets(nativeHandle);
                
            if(result != 0)
                throw new VGDrmCatalogException(result, "Failed to delete all assets.");
    }
    
    @Override
    public void deleteAsset(VGDrmAsset assetToDelete)
    {
        // Deletion goes by record id, so any wrapper whose record id matches a stored asset
        // identifies that asset.
        int result = natDeleteAsset(nativeHandle, assetToDelete.getRecordId());
            
        if(result != 0)
            throw new VGDrmCatalogException(result, "Failed to delete asset " + assetToDelete);
    }
    
    @Override
    public void finalize()
    {
            natDestroyCatalog(nativeHandle);
    }
    
    @Override
    public VGDrmAsset getAssetByRecordId(long recordId)
    {
            long assetHandle = natGetAssetByRecordId(nativeHandle, recordId);
            
            // Unlike the list iterator, a lookup that yields the invalid handle throws with a
            // fixed code instead of returning null.
            if(assetHandle == VGDrmAssetImpl.INVALID_ASSET_HANDLE)
                throw new VGDrmCatalogException(-32505351, "Could not find asset with recordId "+recordId);
            else
                return new VGDrmDownloadAssetImpl(assetHandle);
    }

    @Override
    public int getTotalOfAssets()
    {
        return natGetTotalOfAssets(nativeHandle);
    }

    // ---------- Native ----------
    private native long natCreateList(long handle, int offSet, int length);
    
    private native int natDeleteAllAssets(long handle);
    
    private native int natDeleteAsset(long handle, long recordId);
    
    private native void natDestroyCatalog(long handle);
    
    private native long natGetAssetByRecordId(long handle, long recordId);

    private native int natGetTotalOfAssets(long handle);
    
}
