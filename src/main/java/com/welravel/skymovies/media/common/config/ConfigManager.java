package com.welravel.skymovies.media.common.config;

import com.welravel.skymovies.config.SkyMoviesConfigModel;

/**
 * Holds the app's current config: the one last fetched, or the stored copy loaded at start.
 */
public class ConfigManager {

    private volatile SkyMoviesConfigModel config;

    public SkyMoviesConfigModel getConfig() {
        return config;
    }

    public void setConfig(SkyMoviesConfigModel config) {
        this.config = config;
    }
}
