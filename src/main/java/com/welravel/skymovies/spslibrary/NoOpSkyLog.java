package com.welravel.skymovies.spslibrary;

import com.welravel.sps.utils.SkyLog;

/**
 * Implements the SPS library's SkyLog with empty bodies, so every message at each level is
 * dropped. SpsLibraryWrapperImpl installs it as the library logger in its second initialisation
 * step.
 */
class NoOpSkyLog implements SkyLog {
    private final boolean enabled;

    NoOpSkyLog() {
        this.enabled = false;
    }

    @Override
    public void v(String tag, String message) {
    }

    @Override
    public void i(String tag, String message) {
    }

    @Override
    public void e(String tag, String message) {
    }

    @Override
    public void e(String tag, String message, Throwable t) {
    }

    @Override
    public void w(String tag, String message) {
    }

    @Override
    public void d(String tag, String message) {
    }
}
