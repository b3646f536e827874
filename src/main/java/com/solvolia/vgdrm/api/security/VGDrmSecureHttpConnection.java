/*
 * Opens, cancels and destroys an HTTP request made through the agent. Results come back through
 * the listener passed to openSecureConnection, and each HTTP method maps to a fixed integer value.
 */
package com.solvolia.vgdrm.api.security;

/**
 * An HTTP connection made through the agent.
 */
public interface VGDrmSecureHttpConnection {

	enum VGDrmHttpMethod {
		VGDRM_HTTP_METHOD_GET(0),
		VGDRM_HTTP_METHOD_POST(1);

		private final int value;

		VGDrmHttpMethod(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	void openSecureConnection(VGDrmHttpMethod httpMethod, String httpHostHeader, String httpUrl, byte[] httpHeader, int httpHeaderLength,
			VGDrmSecureHttpConnectionListener callback);

	void destroySecureConnection();

	void cancelSecureConnection();
}
