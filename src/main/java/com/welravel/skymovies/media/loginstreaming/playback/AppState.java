/*
 * Wraps the application object to answer the two questions PlaybackLauncher asks before starting
 * playback.
 */
package com.welravel.skymovies.media.loginstreaming.playback;

import android.content.Context;

import com.welravel.skymovies.media.common.config.ConfigManager;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

public class AppState {
    private StreamingApplication app;

    public AppState(Context context) {
        // Because getApplicationContext is used, any context from the app can be passed in, but
        // the application must be a StreamingApplication.
        app = (StreamingApplication) context.getApplicationContext();
    }

    public boolean isUpgradeRequired() {
        ConfigManager manager = app.getConfigManager();
        // A missing config counts as no upgrade being required.
        return manager.getConfig() != null && manager.getConfig().upgradeRequired;
    }

    public boolean isLoggedIn() {
        return app.isLoginRequired();
    }


}
