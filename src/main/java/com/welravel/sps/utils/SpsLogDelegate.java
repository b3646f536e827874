/*
 * Every log call of the library goes through one shared instance. Each method reads the current
 * logger once and forwards the call to it, or to android.util.Log when no logger is set. The
 * logger can be swapped or cleared at any time from any thread, and a call already under way keeps
 * the logger it read.
 */
package com.welravel.sps.utils;

import android.util.Log;

/**
 * Library-wide log entry point. Messages go to the logger set through OptionalParams.setLogger,
 * or to android.util.Log while none is set.
 */
public class SpsLogDelegate implements SkyLog {

    private static final SpsLogDelegate INSTANCE = new SpsLogDelegate();

    /**
     * Volatile, so a logger set on one thread is seen by log calls on other threads. Null means
     * calls fall back to android.util.Log.
     */
    private volatile SkyLog mLogger;

    private SpsLogDelegate() {
    }

    public static SpsLogDelegate get() {
        return INSTANCE;
    }

    public void setLogger(SkyLog logger) {
        mLogger = logger;
    }

    @Override
    public void v(String tag, String message) {
        // Copied into a local once, so a setLogger(null) from another thread between the null
        // check and the call can't cause a NullPointerException. Every other method here reads the
        // field the same way.
        SkyLog logger = mLogger;
        if (logger != null) {
            logger.v(tag, message);
        } else {
            Log.v(tag, message);
        }
    }

    @Override
    public void i(String tag, String message) {
        SkyLog logger = mLogger;
        if (logger != null) {
            logger.i(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    @Override
    public void e(String tag, String message) {
        SkyLog logger = mLogger;
        if (logger != null) {
            logger.e(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    @Override
    public void e(String tag, String message, Throwable t) {
        SkyLog logger = mLogger;
        if (logger != null) {
            logger.e(tag, message, t);
        } else {
            Log.e(tag, message, t);
        }
    }

    @Override
    public void w(String tag, String message) {
        SkyLog logger = mLogger;
        if (logger != null) {
            logger.w(tag, message);
        } else {
            Log.w(tag, message);
        }
    }

    @Override
    public void d(String tag, String message) {
        SkyLog logger = mLogger;
        if (logger != null) {
            logger.d(tag, message);
        } else {
            Log.d(tag, message);
        }
    }
}
