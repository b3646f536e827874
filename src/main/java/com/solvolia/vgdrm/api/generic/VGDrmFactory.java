/*
 * Holds the single factory instance the library hands out and declares what it provides: sessions
 * and requests through the create methods, and the controller, downloaders, local catalog and
 * output protection through the get methods. The concrete type, VGDrmFactoryImpl, is chosen inside
 * getInstance, so callers never name it.
 */
package com.solvolia.vgdrm.api.generic;

import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmHomeNetworkDownloader;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloadRequest;
import com.solvolia.vgdrm.api.download.VGDrmOTTDownloader;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoRequest;
import com.solvolia.vgdrm.api.media.VGDrmContentInfoSession;
import com.solvolia.vgdrm.api.media.VGDrmFileViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmHomeNetworkStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;
import com.solvolia.vgdrm.api.security.VGDrmOutputProtection;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection;
import com.solvolia.vgdrm.api.security.VGDrmSecureSession;
import com.solvolia.vgdrm.impl.generic.VGDrmFactoryImpl;

/**
 * Entry point of the library: creates sessions and requests and hands out the singletons.
 */
public abstract class VGDrmFactory {

	/**
	 * Null until the first getInstance call; after that the same object is returned for as long as
	 * the class stays loaded.
	 */
	private static VGDrmFactory instance = null;

	/**
	 * Synchronized on the class, so two threads making the first call at once still create only
	 * one VGDrmFactoryImpl; every later call also takes the lock.
	 */
	public static synchronized VGDrmFactory getInstance() {
		if (instance == null) {
			instance = new VGDrmFactoryImpl();
		}
		return instance;
	}

	public abstract VGDrmContentInfoRequest createVGDrmContentInfoRequest();

	public abstract VGDrmContentInfoSession createVGDrmContentInfoSession();

	public abstract VGDrmFileViewingSession createVGDrmFileViewingSession();

	public abstract VGDrmHomeNetworkDownloadRequest createVGDrmHomeNetworkDownloadRequest();

	/**
	 * The stream kind, live or VOD, is chosen here when the session is created.
	 */
	public abstract VGDrmHomeNetworkStreamViewingSession createVGDrmHomeNetworkViewingSession(VGDrmStreamViewingSessionType viewingSessionType);

	public abstract VGDrmOTTDownloadRequest createVGDrmOTTDownloadRequest();

	public abstract VGDrmOTTStreamViewingSession createVGDrmOTTStreamViewingSession(VGDrmStreamViewingSessionType viewingSessionType);

	public abstract VGDrmSecureHttpConnection createVGDrmSecureHttpConnection();

	public abstract VGDrmSecureSession createVGDrmSecureSession();

	public abstract VGDrmController getVGDrmController();

	public abstract VGDrmHomeNetworkDownloader getVGDrmHomeNetworkDownloader();

	public abstract VGDrmLocalCatalog getVGDrmLocalCatalog();

	public abstract VGDrmOTTDownloader getVGDrmOTTDownloader();

	public abstract VGDrmOutputProtection getVGDrmOutputProtection();
}
