/*
 * Walks a native list of assets one element at a time and hands each element back as a new
 * download-asset wrapper. The native list is freed when this wrapper is finalized.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.impl.download.VGDrmDownloadAssetImpl;

public final class VGDrmAssetListImpl implements VGDrmAssetList
{
    private static final String   CLASS_NAME                   = VGDrmAssetListImpl.class.getSimpleName();
    public static final long      INVALID_ASSET_LIST_HANDLE    = 0L;
    
    private final long            nativeHandle;

    public VGDrmAssetListImpl(long handle)
    {
        nativeHandle = handle;
    }
    
    @Override
    public void finalize()
    {
        natDestroyList(nativeHandle);
    }
    
    @Override
    public VGDrmAsset next()
    {
        long assetHandle = natNext(nativeHandle);
        // Iteration ends when native code yields the invalid handle and this returns null; every
        // other handle gets a freshly created wrapper.
        return (assetHandle == VGDrmAssetImpl.INVALID_ASSET_HANDLE) ? null : new VGDrmDownloadAssetImpl(assetHandle);
    }

    @Override
    public int size()
    {
        return natSize(nativeHandle);
    }
    
    // ---------- Native ----------
    private native void natDestroyList(long handle);

    private native long natNext(long handle);

    private native int natSize(long handle);
}
