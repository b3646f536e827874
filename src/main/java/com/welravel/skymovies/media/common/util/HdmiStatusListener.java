package com.welravel.skymovies.media.common.util;

/**
 * Told when an HDMI output is plugged in or out.
 */
public interface HdmiStatusListener {
    void onHdmiStatusChanged(boolean connected);
}
