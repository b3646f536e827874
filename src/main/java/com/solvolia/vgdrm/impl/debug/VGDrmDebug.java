package com.solvolia.vgdrm.impl.debug;

import android.util.Log;

/**
 * Logging of the library, tagged with the calling class name.
 */
public final class VGDrmDebug {

	private static final String TAG = "VGDrm";

	private VGDrmDebug() {
	}

	public static void log(String className, String message) {
		Log.d(TAG, className + ": " + message);
	}

	public static void logE(String className, String message) {
		Log.e(TAG, className + ": " + message);
	}
}
