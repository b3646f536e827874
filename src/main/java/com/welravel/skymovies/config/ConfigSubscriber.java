/*
 * Receives the fetched app config and turns it into exactly one ConfigListener callback, falling
 * back to the cached copy on error.
 */
package com.welravel.skymovies.config;

import rx.Observer;

class ConfigSubscriber implements Observer<SkyMoviesConfigModel> {
    final ConfigManager configManager;
    final ConfigListener listener;

    ConfigSubscriber(ConfigManager configManager, ConfigListener listener) {
        this.configManager = configManager;
        this.listener = listener;
    }

    public void onCompleted() {
    }

    /**
     * Any failure falls back to the last saved config, which is handed over without the minimum
     * version check.
     */
    public void onError(Throwable error) {
        error.printStackTrace();
        SkyMoviesConfigModel cachedConfig = this.configManager.loadCachedConfig();
        if (cachedConfig != null) {
            this.listener.onConfigLoaded(cachedConfig);
        } else {
            this.listener.onConfigUnavailable();
        }
    }

    public void onNext(SkyMoviesConfigModel config) {
        handleConfig(config);
    }

    /**
     * Saving happens before the version check, so even a config that demands an update is cached.
     */
    public void handleConfig(SkyMoviesConfigModel config) {
        this.configManager.saveConfig(config);
        if (this.configManager.isAppOutdated(this.configManager.app.getApplicationContext(), config.minimumVersionCode)) {
            this.listener.onUpdateRequired();
        } else {
            this.listener.onConfigLoaded(config);
        }
    }
}
