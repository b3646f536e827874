/*
 * Writes debug logs under one fixed tag, prefixing the message with cls.
 */
package com.htc.wirelessdisplay;

import android.util.Log;

public class DebugLog {
    
    public static void log(String cls, String message) {
        Log.d("HtcDLNAServiceManager", cls + message);

    }

}
