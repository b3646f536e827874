package com.lanlaza.nexplayerengine;

import android.content.Context;

/**
 * Stand-in for the player SDK's codec/renderer factory (the NexPlayer SDK is not served by any
 * registry). There are no codecs here: init records the device settings it was given, and a
 * player attached to it only opens while the factory is initialised.
 */
public class NexALFactory {
    private boolean initialized;
    private String model;
    private String renderMode;
    private int logLevel;
    private int colorDepth;
    private String appUniqueCode;

    public boolean init(Context context, String model, String renderMode, int logLevel, int colorDepth) {
        if (context == null || (colorDepth != 2 && colorDepth != 4)) {
            return false;
        }
        this.model = model;
        this.renderMode = renderMode;
        this.logLevel = logLevel;
        this.colorDepth = colorDepth;
        this.initialized = true;
        return true;
    }

    public void setAppUniqueCode(String code) {
        this.appUniqueCode = code;
    }

    public int getColorDepth() {
        return colorDepth;
    }

    boolean isInitialized() {
        return initialized;
    }

    public void release() {
        initialized = false;
    }
}
