/*
 * Drives the startup screen. start() prepares image storage, shows a splash view, stores the auth
 * token, checks the database and fetches both configs. Config loading and content readiness can
 * each start sync, guarded by syncStarted and by the static registered flag that a required update
 * sets. Sync callbacks forward progress and errors to the LoadingView and tracker. The activity
 * returns to its caller only after both onSyncComplete (configReady) and onSplashFinished
 * (installReady) have run; pausing, content-ready and download failure clear installReady again.
 */
package com.welravel.skymovies.startup;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.activities.LoadingView;
import com.welravel.skymovies.analytics.MovieTracker;
import com.welravel.skymovies.config.ConfigListener;
import com.welravel.skymovies.config.ConfigManager;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.model.DatabaseManager;
import com.welravel.skymovies.splashscreen.SplashFinishedListener;
import com.welravel.skymovies.splashscreen.SplashScreenProvider;
import com.welravel.skymovies.splashscreen.SplashView;
import com.welravel.skymovies.sync.SyncController;
import com.welravel.skymovies.sync.SyncManager;
import com.welravel.skymovies.utils.images.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashPresenter implements ConfigListener, SplashFinishedListener, SyncController {
    /**
     * Static, so once an update is required it blocks sync for every presenter in the process;
     * nothing here clears it.
     */
    private static boolean registered = false;
    private LoadingView activity;
    private SkyApplication application;
    private ConfigManager configManager;
    /**
     * Set when sync completes or is not required, not when config loads; never cleared.
     */
    private boolean configReady;
    /** Set once this presenter has started sync, so resume and config callbacks start it only once. */
    private boolean syncStarted;
    /**
     * Used here only to record error events.
     */
    private MovieTracker contentLoader;
    /**
     * Set when the splash reports it has finished; cleared by hideSplash, showProgress and
     * dismissSplash.
     */
    private boolean installReady;
    private DatabaseManager model;
    private SplashScreenProvider splashInstaller;
    private SplashView splashView;
    private SyncManager syncManager;
    /**
     * Only its init and prepareCache are called, once, at start.
     */
    private ImageLoader storageChecker;

    public SplashPresenter(LoadingView activity, DatabaseManager model, MovieTracker contentLoader, SkyApplication application, SplashScreenProvider installer, ConfigManager configManager, SyncManager syncManager, ImageLoader storageChecker) {
        this.activity = activity;
        this.model = model;
        this.contentLoader = contentLoader;
        this.application = application;
        this.splashInstaller = installer;
        this.configManager = configManager;
        this.syncManager = syncManager;
        this.storageChecker = storageChecker;
    }

    /**
     * Storage and the splash view come first. createSplashView uses whatever config the
     * application already holds, which may be null. The fresh config arrives later through
     * onConfigLoaded on the main thread. The content-suppression fetch passes no listener, so its
     * result is not observed here.
     */
    public void start() {
        prepareStorage();
        this.activity.showSplashView(createSplashView());
        this.application.storeAuthToken();
        checkInstallSpace();
        this.configManager.fetchSkyMoviesConfig(Schedulers.newThread(), AndroidSchedulers.mainThread(), this);
        this.configManager.fetchContentSuppressionConfig(Schedulers.newThread(), AndroidSchedulers.mainThread());
    }

    /**
     * Clears installReady and hooks the splash finish listener via showProgress. It starts sync
     * only if the database is ready and a config is already held; otherwise onConfigLoaded can
     * start it.
     */
    public void onContentReady() {
        showProgress();
        if (this.model.isReady() && this.application.getConfigManager().getConfig() != null && !registered && !syncStarted) {
            syncStarted = true;
            this.syncManager.start(this);
        }
    }

    /**
     * Stops config delivery. dismissSplash then calls the view's show and clears installReady, and
     * sync is unregistered.
     */
    public void onDownloadFailed() {
        this.configManager.dispose();
        dismissSplash();
        this.syncManager.unregister();
    }

    @Override
    public void onConfigUnavailable() {
        this.contentLoader.trackUserEvent("error", "Reelview needs to download some configuration. Please ensure you are online before starting the application.");
        this.activity.showConfigError();
    }

    /**
     * Hiding the splash clears installReady, so a splash that has not finished before a pause must
     * report finished again.
     */
    public void onPause() {
        hideSplash();
    }

    @Override
    public void onMoviesProgress(int progress, int max) {
        this.activity.updateProgress(progress, max);
    }

    @Override
    public void onConfigLoaded(SkyMoviesConfigModel config) {
        // The provider gets the freshly loaded splash config before sync can start.
        this.splashInstaller.dismissSplash(config.splash);
        // Both this and content-ready can start sync; whichever runs first does.
        if (!registered && !syncStarted) {
            syncStarted = true;
            this.syncManager.start(this);
        }
    }

    @Override
    public void onCategoryMoviesProgress(String message) {
        this.activity.showCategory(message);
    }

    @Override
    public void onUpdateRequired() {
        // The static flag is set before stopping, so neither onConfigLoaded nor onContentReady can
        // start sync again afterwards.
        registered = true;
        this.activity.showForceUpdate();
        this.syncManager.stop();
    }

    @Override
    public void onSyncError(String message) {
        this.contentLoader.trackUserEvent("error", message);
    }

    @Override
    public void onMoviesDownloading(int i) {
        this.activity.showMoviesLoading(i);
    }

    @Override
    public void onCategoriesDownloading() {
        this.activity.showLoadingCategories();
    }

    @Override
    public void onCategoriesDownloaded() {
        this.activity.showCategoriesLoaded();
    }

    @Override
    public void onCategoryMoviesDownloading() {
        this.activity.showCategoryMoviesLoading();
    }

    @Override
    public void onCategoryMoviesDownloaded() {
        this.activity.showCategoryMoviesLoaded();
    }

    @Override
    public void onMoviesDownloaded() {
        this.activity.showMoviesLoaded();
    }

    @Override
    public void onAiringsDownloading() {
        this.activity.showAiringsLoading();
    }

    @Override
    public void onAiringsDownloaded() {
        this.activity.showAiringsLoaded();
    }

    @Override
    public void onSyncComplete() {
        // Startup completes only when both sync and splash are done. Whichever flag is set
        // second triggers it. configReady is never cleared.
        this.configReady = true;
        if (this.installReady) {
            this.activity.returnToCaller();
        }
    }

    @Override
    public void onSyncNotRequired() {
        // With nothing to sync, the stored catalogue is ready as a completed sync would leave it.
        onSyncComplete();
    }

    @Override
    public void onNoNetwork() {
        this.activity.showNoNetworkError();
        this.contentLoader.trackUserEvent("error", "Reelview needs to download the latest listings, please ensure you are online before starting the application.");
    }

    /**
     * Example: if sync finished first, configReady is already true, so setting installReady here
     * calls returnToCaller at once.
     */
    @Override
    public void onSplashFinished() {
        this.installReady = true;
        if (this.configReady) {
            this.activity.returnToCaller();
        }
    }

    private void hideSplash() {
        if (this.splashView != null) {
            this.splashView.hide();
            this.installReady = false;
        }
    }

    /**
     * Registers this presenter as the splash's finish listener. With no splash view, nothing is
     * registered and installReady stays false.
     */
    private void showProgress() {
        this.installReady = false;
        if (this.splashView != null) {
            this.splashView.setFinishedListener(this);
            this.activity.setProgressBar(this.splashView.getProgressBar());
            this.activity.setStatusText(this.splashView.getProgressMessage());
        }
    }

    private void dismissSplash() {
        if (this.splashView != null) {
            this.splashView.show();
            this.installReady = false;
        }
    }

    private void prepareStorage() {
        this.storageChecker.init();
        this.storageChecker.prepareCache();
    }

    /**
     * A database that is not ready is reported as a lack of free space; start goes on to fetch
     * config regardless.
     */
    private void checkInstallSpace() {
        if (!this.model.isReady()) {
            this.contentLoader.trackUserEvent("error", "Reelview could not install content on your device. Please check the free space on your device.");
            this.activity.showDatabaseError();
        }
    }

    /**
     * Keeps the view in splashView; hideSplash, showProgress and dismissSplash each check it for
     * null before use.
     */
    private SplashView createSplashView() {
        SkyMoviesConfigModel config = this.application.getConfigManager().getConfig();
        this.splashView = this.splashInstaller.getSplashView(config != null ? config.splash : null);
        return this.splashView;
    }
}
