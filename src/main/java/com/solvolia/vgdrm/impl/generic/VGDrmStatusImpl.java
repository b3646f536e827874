/*
 * Immutable holder of a status code and its value as the agent reported them. toString joins them
 * with a slash, so code 3 with value 7 prints as "3/7".
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.api.generic.VGDrmStatus;

/**
 * A status code with its value, as the agent reported them.
 */
public class VGDrmStatusImpl implements VGDrmStatus {

	private final int statusCode;
	private final int statusValue;

	public VGDrmStatusImpl(int statusCode, int statusValue) {
		this.statusCode = statusCode;
		this.statusValue = statusValue;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public int getStatusValue() {
		return statusValue;
	}

	@Override
	public String toString() {
		return statusCode + "/" + statusValue;
	}
}
