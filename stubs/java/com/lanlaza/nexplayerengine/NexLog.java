package com.lanlaza.nexplayerengine;

import android.util.Log;

/**
 * Stand-in for the player SDK's logger (the NexPlayer SDK is not served by any registry): writes to
 * android.util.Log.
 */
public class NexLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
