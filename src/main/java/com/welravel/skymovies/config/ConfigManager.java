/*
 * Fetches the app configuration and the content suppression configuration over RxJava on
 * caller-chosen schedulers, keeping each subscription so dispose can cancel both. A fetched app
 * config goes through ConfigSubscriber, which calls saveConfig to store it as JSON under a fixed
 * key, pass it to the application's config manager and apply its TV guide URL, and then checks the
 * version. loadCachedConfig reads the same key back when a fetch fails.
 */
package com.welravel.skymovies.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.config2.ConfigUrls;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.storage.SecureStorage;
import com.google.gson.Gson;

import rx.Scheduler;
import rx.Subscription;

public class ConfigManager {
    private Subscription configSubscription;
    SkyApplication app;
    ContentSuppressionManager contentSuppression;
    private ConfigService configService;
    private SecureStorage preferences;
    private Subscription syncSubscription;

    public ConfigManager(ConfigService configService, SkyApplication app, ContentSuppressionManager contentSuppression, SecureStorage preferences) {
        this.configService = configService;
        this.app = app;
        this.contentSuppression = contentSuppression;
        this.preferences = preferences;
    }

    /**
     * A null config is skipped entirely, so the stored copy and the TV guide URL keep their
     * previous values.
     */
    final void saveConfig(SkyMoviesConfigModel config) {
        if (config != null) {
            preferences.putFolded("lastSkyMoviesConfig", new Gson().toJson(config));
            app.getConfigManager().setConfig(config);
            applyTvGuideUrl(config);
        }
    }

    /**
     * If the package lookup fails, the local code stays -1, so any minimum of 0 or more reports
     * outdated; installed code 12 against minimum 12 gives false, and against minimum 13 gives
     * true.
     */
    boolean isAppOutdated(Context context, int minimumVersionCode) {
        int localVersionCode = -1;
        try {
            localVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersionCode < minimumVersionCode;
    }

    /**
     * Returns null when the stored string is null, since Gson maps null input to null.
     */
    final SkyMoviesConfigModel loadCachedConfig() {
        return new Gson().fromJson(preferences.getFolded("lastSkyMoviesConfig"), SkyMoviesConfigModel.class);
    }

    /**
     * Only a non-empty URL overwrites the static setting, so a config without one keeps the URL
     * set earlier.
     */
    private void applyTvGuideUrl(SkyMoviesConfigModel config) {
        if (!(config.configUrl == null || config.configUrl.tvGuideConfigUrl == null || config.configUrl.tvGuideConfigUrl.isEmpty())) {
            SkyPlusSettings.tvGuideConfigUrl = config.configUrl.tvGuideConfigUrl;
        }
    }

    public void dispose() {
        if (configSubscription != null) {
            configSubscription.unsubscribe();
        }
        if (syncSubscription != null) {
            syncSubscription.unsubscribe();
        }
    }

    public void fetchContentSuppressionConfig(Scheduler subscribeOn, Scheduler observeOn) {
        syncSubscription = configService.fetchContentSuppressionConfig(ConfigUrls.getSuppressionConfigPath("prod")).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(new ContentSuppressionConfigSubscriber(this));
    }

    public void fetchSkyMoviesConfig(Scheduler subscribeOn, Scheduler observeOn, ConfigListener listener) {
        this.configSubscription = configService.fetchSkyMoviesConfig(ConfigUrls.getConfigPath("prod")).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(new ConfigSubscriber(this, listener));
    }
}
