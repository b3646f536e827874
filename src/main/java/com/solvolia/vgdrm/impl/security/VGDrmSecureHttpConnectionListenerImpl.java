/*
 * Forwards native HTTP callbacks to per-connection listeners held in a static map keyed by
 * connection handle, so all instances share the same registrations. Each callback is passed on
 * only when a listener is registered for that handle and is silently dropped otherwise. Adding
 * under a handle that is already present replaces the earlier listener.
 */
package com.solvolia.vgdrm.impl.security;

import com.solvolia.vgdrm.api.security.VGDrmSecureHttpConnectionListener;

import java.util.HashMap;

public class VGDrmSecureHttpConnectionListenerImpl implements VGDrmSecureHttpConnectionListener {
	
	/**
	 * A plain HashMap shared by every instance through the static field.
	 */
	private static HashMap<Long, VGDrmSecureHttpConnectionListener> listenerMap = new HashMap<Long, VGDrmSecureHttpConnectionListener>();

	private static final String CLASS_NAME = VGDrmSecureHttpConnectionListenerImpl.class.getSimpleName();	
	
	
	public void addListener(long connectionHandle, VGDrmSecureHttpConnectionListener listener) {
		listenerMap.put(connectionHandle, listener);
	}
	
	public void removeListener(long connectionHandle) {
		listenerMap.remove(connectionHandle);
	}

	@Override
	public void onHttpResponse(long connectionHandle, String httpResponseHeader, int httpStatusCode) {
		// Events for handles with no entry, such as after removeListener, are ignored.
		if (listenerMap.containsKey(connectionHandle))
			listenerMap.get(connectionHandle).onHttpResponse(connectionHandle, httpResponseHeader, httpStatusCode);
	}

	@Override
	public void onHttpDataReceived(long connectionHandle, byte[] httpResponseBuffer) {
		if (listenerMap.containsKey(connectionHandle))
			listenerMap.get(connectionHandle).onHttpDataReceived(connectionHandle, httpResponseBuffer);
	}

	@Override
	public void onHttpConnectionFinished(long connectionHandle, int result, int manufactureErrorCode) {
		if (listenerMap.containsKey(connectionHandle))
			listenerMap.get(connectionHandle).onHttpConnectionFinished(connectionHandle, result, manufactureErrorCode);
	}

}
