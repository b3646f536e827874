/*
 * Wraps a native secure HTTP connection identified by a long handle that is created in the
 * constructor; a zero handle aborts construction with an exception. All instances share one static
 * listener that keeps callbacks per handle. openSecureConnection registers the caller's callback
 * under this handle before starting the native request and unregisters it if the start fails.
 * destroySecureConnection unregisters it only after the native destroy succeeds. Native failures
 * are logged in hex and rethrown carrying the native status code.
 */
package com.solvolia.vgdrm.impl.security;

import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnection.VGDrmHttpMethod;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnectionException;
import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnectionListener;
import com.solvolia.vgdrm.impl.debug.VGDrmDebug;

public class VGDrmSecureHttpConnectionImpl implements VGDrmSecureHttpConnection {

	private long connectionHandle;
	/**
	 * The single dispatcher handed to native code; it routes each callback by handle to the
	 * listener registered for that connection.
	 */
	public static VGDrmSecureHttpConnectionListenerImpl connectionListener = new VGDrmSecureHttpConnectionListenerImpl();
	private static final String CLASS_NAME = VGDrmSecureHttpConnectionImpl.class.getSimpleName();	

	public VGDrmSecureHttpConnectionImpl() {
		connectionHandle = createSecureConnection();
	}

	private long createSecureConnection() {
		final long handle = natCreateSecureConnection();
		if (handle != 0) {		
			return handle;
		}

		VGDrmDebug.log(CLASS_NAME, "createSecureConnection: failed to create connection handle...");
		throw new VGDrmSecureHttpConnectionException(-35651552, "Fail to create connection handle");
	}

	@Override
	public void openSecureConnection(VGDrmHttpMethod httpMethod, String httpHostHeader,
			String httpUrl, byte[] httpHeader, int httpHeaderLength,
			VGDrmSecureHttpConnectionListener callback) {
		// Registration comes first so that callbacks raised during or right after the native open
		// find their listener.
		connectionListener.addListener(connectionHandle, callback);

		// The full array length is passed as the header size, and httpHeaderLength goes into the
		// native content-length parameter.
		final int status = natOpenSecureConnection(httpMethod.getValue(), httpHostHeader,
				httpUrl, httpHeader.length, httpHeader, httpHeaderLength, connectionListener,
				connectionHandle);
		if (status != 0) {
			VGDrmDebug.log(CLASS_NAME, "OpenSecureConnection: failed: " + Integer.toHexString(status));
			// Removing the listener on failure leaves no callback registered under a handle whose
			// request never started.
			connectionListener.removeListener(connectionHandle);
			throw new VGDrmSecureHttpConnectionException(status, "Failed to open secure connection");
		}
	}

	@Override
	public void destroySecureConnection() {
		final int status = natDestroySecureConnection(connectionHandle);
		if (status != 0) {
			VGDrmDebug.log(CLASS_NAME, "destroySecureConnection: fail: " + Integer.toHexString(status));
			throw new VGDrmSecureHttpConnectionException(status, "Fail to destroy secure connection");
		}
		// The listener is kept when the destroy fails, so callbacks still reach the caller if the
		// native connection lives on.
		connectionListener.removeListener(connectionHandle);
	}

	@Override
	public void cancelSecureConnection() {
		// Cancel leaves the listener registered; only destroySecureConnection removes it.
		final int status = natCancelSecureConnection(connectionHandle);
		if (status != 0) {
			VGDrmDebug.log(CLASS_NAME, "cancelSecureConnection: fail: " + Integer.toHexString(status));
			throw new VGDrmSecureHttpConnectionException(status, "Failed to cancel secure connection");
		}
	}

	private native long natCreateSecureConnection();
	private native int natCancelSecureConnection(long handle);
	private native int natDestroySecureConnection(long handle);
	private native int natOpenSecureConnection(int httpMethod, String httpHostHeader,
			String httpUrl, int httpHeaderSize, byte[] httpHeader, int httpContentLength, 
			VGDrmSecureHttpConnectionListener callback, long connectionHandle);
}
