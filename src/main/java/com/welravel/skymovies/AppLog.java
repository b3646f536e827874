/*
 * Static hooks that can be called without an instance. Each body is empty, so every argument, null
 * included, is ignored and nothing is recorded.
 */
package com.welravel.skymovies;

/**
 * Logging and tracking hooks; all calls are no-ops.
 *
 */
public class AppLog {

    public final static void trackScreen(final String page) {
    }
	
    public final static void trackEvent(final String category, final String label) {
    }
	
    public static void logInfo(final String message) {
    }

    public static void logWarning(final String TAG, final String message) {
    }

	public static void logDebug(final String message) {
	}

	public static void error(final String message) {
	}
}
