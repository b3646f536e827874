package com.base;

import android.util.DisplayMetrics;

/**
 * The screen size the guide lays itself out for. It reads the metrics it was given
 * each time, so a rotation shows in the next call.
 */
public class DisplayScale {
    private final DisplayMetrics metrics;

    public DisplayScale(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }
}
