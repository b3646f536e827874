package com.solvolia.vgdrm.impl.generic;

import java.io.Serializable;

/**
 * Application information the agent sent during a viewing session.
 */
public class VGDrmAppInfoImpl implements Serializable {

	private final String appInfo;

	public VGDrmAppInfoImpl(String appInfo) {
		this.appInfo = appInfo;
	}

	public String getAppInfo() {
		return appInfo;
	}
}
