/*
 * Wraps one asset record held in native code behind a long handle and exposes it through the
 * VGDrmAsset interface. Each getter passes the stored handle to its matching native method and
 * returns the result. Only two conversions happen in Java: the source-type code becomes an enum,
 * and null strings become empty ones. The handle is fixed at construction and released by the
 * native destroy call when the wrapper is finalized.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmAsset;
import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;

public class VGDrmAssetImpl implements VGDrmAsset
{
    private static final String   CLASS_NAME                 = VGDrmAssetImpl.class.getSimpleName();
    /**
     * Handle value that the list and catalog classes treat as "no asset", so they return null or
     * throw instead of wrapping it.
     */
    public static final long      INVALID_ASSET_HANDLE       = 0L;
    
    /**
     * Visible to subclasses so they can pass the same native asset to their own native calls.
     */
    protected final long          nativeHandle;

    public VGDrmAssetImpl(long handle)
    {
        nativeHandle = handle;
    }
    
    @Override
    public boolean equals(VGDrmAsset o)
    {
        // Two assets count as equal when their record ids match, which costs one native lookup on
        // each side; a null argument throws NullPointerException.
        return o.getRecordId() == this.getRecordId();
    }
    
    @Override
    public void finalize()
    {
        // Frees the native asset when the garbage collector reclaims this wrapper, so the handle
        // must not be used after that.
        natDestroyAsset(nativeHandle);
    }
    
    @Override
    public String getAssetId()
    {
        return natGetAssetId(nativeHandle);
    }

    @Override
    public int getContentBitrate()
    {
        return natGetContentBitrate(nativeHandle);
    }

    @Override
    public String getContentQuality()
    {
        return natGetContentQuality(nativeHandle);
    }

    @Override
    public String getCustomMetadataByPropertyName(String name)
    {
        // A null name is sent to native code as an empty string.
        name = (name == null) ? "" : name;
        return natGetCustomMetadataByPropertyName(nativeHandle, name);
    }

    @Override
    public String getCustomMetadataJSON()
    {
        return natGetCustomMetadataJSON(nativeHandle);
    }

    @Override
    public String getDomainId()
    {
        return natGetHomeDomainId(nativeHandle);
    }

    @Override
    public long getDuration()
    {
        return natGetDuration(nativeHandle);
    }

    @Override
    public String getExpirationDate()
    {
        return natExpirationDate(nativeHandle);
    }

    @Override
    public long getRecordId()
    {
        return natGetRecordId(nativeHandle);
    }

    @Override
    public VGDrmSourceType getSourceType()
    {
        int sourceType = natGetSourceType(nativeHandle);
        // Maps the native code: 0 gives OTT HLS, 1 gives DLNA and 2 gives direct home network; any
        // other value, such as 5 or -1, falls back to LOCAL.
        if(sourceType == 0) {
            return VGDrmSourceType.VGDRM_SOURCE_TYPE_OTT_HLS;
        } else if(sourceType == 1) {
            return VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA;
        } else if(sourceType == 2) {
            return VGDrmSourceType.VGDRM_SOURCE_TYPE_HOMENETWORK_DIRECT;
        }  else{
            return VGDrmSourceType.VGDRM_SOURCE_TYPE_LOCAL;
        }
    }

    @Override
    public int getTimeLeftToExpirationMinutes()
    {
        return natGetTimeLeftToExpiry(nativeHandle);
    }
    
    @Override
    public void setCustomMetadataJSON(String json)
    {
        // Null JSON is sent as an empty string.
        json = (json != null) ? json : "";
        int result = natSetCustomMetadataJSON(nativeHandle, json);
        
        // One specific native result is reported as a bad metadata format; every other nonzero
        // result is reported as the asset no longer existing, under a fixed code rather than the
        // native one.
        if(result == -32505350)
            throw new VGDrmRuntimeException(-32505350, "The metadata format is invalid");
        else
            if(result != 0)
                throw new VGDrmRuntimeException(-32505340, "The VGDrmAsset object does no longer exist");
    }

    // ---------- Native ----------
    private native void natDestroyAsset(long handle);

    private native String natGetAssetId(long handle);

    private native int natGetSourceType(long handle);

    private native long natGetRecordId(long handle);

    private native int natGetContentBitrate(long handle);

    private native String natGetCustomMetadataByPropertyName(long handle, String propName);
    
    private native String natGetCustomMetadataJSON(long handle);
    

    private native String natGetContentQuality(long handle);

    private native int natSetCustomMetadataJSON(long handle, String json);

    private native int natGetTimeLeftToExpiry(long handle);

    private native String natExpirationDate(long handle);
    
    private native String natGetHomeDomainId(long handle);
    
    private native long natGetDuration(long handle);

     @Override
    public String toString()
    {
        // Calls the native getters directly with the handle, so printing an asset makes two native
        // lookups.
        return "handle:  " + nativeHandle +
               "  Asset id:"+natGetAssetId(nativeHandle) +
               "  record id: " + natGetRecordId(nativeHandle);
    }
}
