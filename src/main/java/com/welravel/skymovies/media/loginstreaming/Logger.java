/*
 * Static wrappers that write a message to the Android log at debug or error level under the given
 * tag.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.util.Log;

public class Logger {

    public static void logDebug(String tag, String debugMessage) {
        Log.d(tag, debugMessage);
    }

    public static void logError(String tag, String errorMessage) {
        Log.e(tag, errorMessage);
    }

}
