/*
 * Creates the concrete implementation behind each public DRM interface and loads the native
 * library once, when the class is initialized. Requests, the content-info session, secure
 * connections and secure sessions are built new on every call. Viewing sessions are also built
 * new, but they are returned only when their native handle is nonzero; otherwise the caller gets
 * null. Controllers, downloaders, the local catalog and output protection come from each class's
 * getInstance, so callers receive whatever object that accessor keeps rather than a new one.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmLocalCatalog;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;
import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.base.VGDrmControllerImpl;
import com.solvolia.vgdrm.impl.download.VGDrmHomeNetworkDownloadRequestImpl;
import com.solvolia.vgdrm.impl.download.VGDrmHomeNetworkDownloaderImpl;
import com.solvolia.vgdrm.impl.download.VGDrmOTTDownloadRequestImpl;
import com.solvolia.vgdrm.impl.download.VGDrmOTTDownloaderImpl;
import com.solvolia.vgdrm.impl.media.VGDrmContentInfoRequestImpl;
import com.solvolia.vgdrm.impl.media.VGDrmContentInfoSessionImpl;
import com.solvolia.vgdrm.impl.media.VGDrmFileViewingSessionImpl;
import com.solvolia.vgdrm.impl.media.VGDrmHomeNetworkStreamViewingSessionImpl;
import com.solvolia.vgdrm.impl.media.VGDrmOTTStreamViewingSessionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmOutputProtectionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmSecureHttpConnectionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionImpl;

public final class VGDrmFactoryImpl extends VGDrmFactory
{
    /**
     * Runs once, on first use of the class. If loading fails, the error goes no further than this
     * block, and the JVM raises UnsatisfiedLinkError later, when a native method with no loaded
     * implementation is called.
     */
    static
    {
        // load failures of the native library are ignored
        try
        {
            // The JVM maps this name to the platform's file name, for example libvgc.so on Linux
            // or Android.
            System.loadLibrary("vgc");
        }
        catch (UnsatisfiedLinkError e)
        {
        }
    }

    @Override
    public VGDrmContentInfoRequest createVGDrmContentInfoRequest()
    {
        return new VGDrmContentInfoRequestImpl();
    }

    @Override
    public VGDrmContentInfoSession createVGDrmContentInfoSession()
    {
        return new VGDrmContentInfoSessionImpl();
    }

    @Override
    public VGDrmFileViewingSession createVGDrmFileViewingSession()
    {
        VGDrmFileViewingSessionImpl session = new VGDrmFileViewingSessionImpl();
        // A handle of 0 means native code did not create the session, so the caller gets null
        // instead of an unusable object.
        return session.getHandle() == 0 ? null : session;
    }

    @Override
    public VGDrmHomeNetworkDownloadRequest createVGDrmHomeNetworkDownloadRequest()
    {
        return new VGDrmHomeNetworkDownloadRequestImpl();
    }

    @Override
    public VGDrmHomeNetworkStreamViewingSession createVGDrmHomeNetworkViewingSession(
            VGDrmStreamViewingSessionType viewingSessionType)
    {
        VGDrmHomeNetworkStreamViewingSessionImpl session = new VGDrmHomeNetworkStreamViewingSessionImpl(
                viewingSessionType);
        // Same null-on-zero-handle rule as the file session; the requested stream type is passed
        // to the constructor.
        return session.getHandle() == 0 ? null : session;
    }

    @Override
    public VGDrmOTTDownloadRequest createVGDrmOTTDownloadRequest()
    {
        return new VGDrmOTTDownloadRequestImpl();
    }

    @Override
    public VGDrmOTTStreamViewingSession createVGDrmOTTStreamViewingSession(VGDrmStreamViewingSessionType viewingSessionType)
    {
        VGDrmOTTStreamViewingSessionImpl session = new VGDrmOTTStreamViewingSessionImpl(viewingSessionType);
        // OTT sessions follow the same rule: a zero handle gives null.
        return session.getHandle() == 0 ? null : session;

    }

    @Override
    public VGDrmSecureHttpConnection createVGDrmSecureHttpConnection()
    {
        return new VGDrmSecureHttpConnectionImpl();
    }

    @Override
    public VGDrmSecureSession createVGDrmSecureSession()
    {
        return new VGDrmSecureSessionImpl();
    }

    @Override
    public VGDrmController getVGDrmController()
    {
        // Returns the controller kept by VGDrmControllerImpl instead of building a new one.
        return VGDrmControllerImpl.getInstance();
    }

    @Override
    public VGDrmHomeNetworkDownloader getVGDrmHomeNetworkDownloader()
    {
        return VGDrmHomeNetworkDownloaderImpl.getInstance();
    }

    @Override
    public VGDrmLocalCatalog getVGDrmLocalCatalog()
    {
        // Can return null when native code supplies no catalog handle, as
        // VGDrmLocalCatalogImpl.getInstance shows.
        return VGDrmLocalCatalogImpl.getInstance();
    }

    @Override
    public VGDrmOTTDownloader getVGDrmOTTDownloader()
    {
        return VGDrmOTTDownloaderImpl.getInstance();
    }

    @Override
    public VGDrmOutputProtection getVGDrmOutputProtection()
    {
        return VGDrmOutputProtectionImpl.getInstance();
    }
}
