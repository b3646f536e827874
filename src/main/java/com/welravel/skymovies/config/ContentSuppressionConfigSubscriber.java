package com.welravel.skymovies.config;

import com.welravel.skymovies.contentsuppression.ContentSuppressionConfig;

import rx.Observer;

/**
 * Hands a fetched suppression config to the content suppression manager, which stores it. A failed
 * fetch keeps the config already stored.
 */
class ContentSuppressionConfigSubscriber implements Observer<ContentSuppressionConfig> {

    final ConfigManager configManager;

    ContentSuppressionConfigSubscriber(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void onCompleted() {
    }

    public void onError(Throwable error) {
        error.printStackTrace();
    }

    public void onNext(ContentSuppressionConfig config) {
        this.configManager.contentSuppression.setConfig(config);
    }
}
