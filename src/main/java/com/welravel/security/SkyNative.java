/*
 * Exposes native methods that each take the Android context, through public wrappers that pass the
 * stored context. The library loads once when the class initializes. Each constructor call runs
 * init and keeps its result.
 */
package com.welravel.security;

import android.content.Context;

/**
 * Java bridge to the native "SkyId" library.
 */
public class SkyNative {

	private Context context;
	/**
	 * Static, so each new instance overwrites the one handle shared by all instances.
	 */
	private static long nativeHandle;

	public SkyNative(Context context) {
		super();
		this.context = context;
		nativeHandle = init();
	}

	private native long init();

	private native String decode(String value, Context context);

	private native String encode(String value, Context context);

	private native String getPrivateKey(Context context);

	private native String getAltHMAC(String value, boolean isSignedIn,
			Context context);

	public String fetchPrivateKey() {
		return getPrivateKey(context);
	}

	public String encodeValue(String value) {
		return encode(value, context);
	}

	public String getAltHmacValue(String value, boolean isSignedIn) {
		return getAltHMAC(value, isSignedIn, context);
	}

	public String decodeValue(String value) {
		return decode(value, context);
	}

	static {
		System.loadLibrary("SkyId");
	}
}
