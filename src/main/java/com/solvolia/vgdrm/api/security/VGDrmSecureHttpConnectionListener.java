package com.solvolia.vgdrm.api.security;

/**
 * Receives the response of a secure HTTP connection.
 */
public interface VGDrmSecureHttpConnectionListener {

	void onHttpResponse(long connectionHandle, String httpResponseHeader, int httpStatusCode);

	void onHttpDataReceived(long connectionHandle, byte[] httpResponseBuffer);

	void onHttpConnectionFinished(long connectionHandle, int result, int manufactureErrorCode);
}
