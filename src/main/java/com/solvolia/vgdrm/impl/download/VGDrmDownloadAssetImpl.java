/*
 * Exposes a download asset held by the native layer, addressed by the handle given to the
 * superclass and stored there as nativeHandle. Each getter forwards that handle to a matching
 * native call. getDownloadState also maps the native integer code onto VGDrmDownloadState.
 */
package com.solvolia.vgdrm.impl.download;

import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.impl.generic.VGDrmAssetImpl;

public final class VGDrmDownloadAssetImpl
        extends VGDrmAssetImpl
          implements VGDrmDownloadAsset
{
    private static final String CLASS_NAME = VGDrmDownloadAssetImpl.class.getSimpleName();

    public VGDrmDownloadAssetImpl(long assetNativeHandle)
    {
        super(assetNativeHandle);
    }

    @Override
    public VGDrmDownloadState getDownloadState()
    {
        VGDrmDownloadState downloadState = null;
        // Codes -1 through 6 map in order to initializing, downloading, completed, failed, paused,
        // queued, booking and booking failed. Any other code, e.g. 7, falls back to queued, so the
        // result is never null.
        int rcDownloadState = natGetDownloadState(nativeHandle);
        if (rcDownloadState == -1)
        {
            downloadState = VGDrmDownloadState.VGDRM_INITIALIZING;
        }
        else if (rcDownloadState == 0)
        {
            downloadState = VGDrmDownloadState.VGDRM_DOWNLOADING;
        }
        else if (rcDownloadState == 1)
        {
            downloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED;
        }
        else if (rcDownloadState == 2)
        {
            downloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_FAILED;
        }
        else if (rcDownloadState == 3)
        {
            downloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_PAUSED;
        }
        else if (rcDownloadState == 4)
        {
            downloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED;
        }
        else if (rcDownloadState == 5)
        {
            downloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING;
        }
        else if (rcDownloadState == 6)
        {
            downloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_BOOKING_FAILED;
        }
        else
        {
            downloadState = VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED;
        }
        return downloadState;
    }

    @Override
    public long getAvailableMilliSec()
    {
        // Time and size values are returned exactly as native code reports them, with no unit
        // conversion.
        return natGetAvailableMilliSec(nativeHandle);
    }

    @Override
    public long getAvailableKBytes()
    {
        return natGetAvailableKBytes(nativeHandle);
    }

    @Override
    public int getDownloadFailureReason()
    {
        // Failure reason and payload are raw native integers passed through unchanged.
        return natGetDownloadedFailureReason(nativeHandle);
    }

    @Override
    public int getDownloadFailurePayload()
    {
        return natGetDownloadedFailurePayload(nativeHandle);
    }
    /**
     * Each native takes the record handle kept by VGDrmAssetImpl as nativeHandle.
     */
    private native int natGetDownloadState(long recordHandle);
    private native long natGetAvailableMilliSec(long recordHandle);
    private native long natGetAvailableKBytes(long recordHandle);
    private native int natGetDownloadedFailureReason(long recordHandle);
    private native int natGetDownloadedFailurePayload(long recordHandle);
}
