package com.welravel.skymovies;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.security.SkyNative;
import com.welravel.skymovies.analytics.MovieTracker;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.fonts.FontProvider;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.model.DatabaseManager;
import com.welravel.skymovies.modelhelper.ReminderStore;
import com.welravel.skymovies.notifications.PushNotificationService;
import com.welravel.skymovies.notifications.UrbanAirshipWrapper;
import com.welravel.skymovies.spslibrary.SpsLibrary2;
import com.welravel.skymovies.storage.SecureStorage;
import com.google.gson.Gson;

public class SkyApplication extends StreamingApplication {

    private MovieTracker component;
    /**
     * Static, so one ReminderStore is created at class load and shared by every caller of
     * getReminderStore.
     */
    private static ReminderStore sReminderStore = new ReminderStore();
    private LoginDetails loginDetails;
    private PushNotificationService notifier;

    /**
     * Checks if the application version has changed since the last time it was accessed.
     * 
     * @return <code>true</code> if the version differs from the one stored last time (including
     *         when no version was stored yet), otherwise returns <code>false</code>.
     */
    @SuppressWarnings("deprecation")
    private boolean hasVersionChanged() {
        // Stores the current version on every call, so a second call in the same run returns
        // false. The first run compares null with the version and returns true.
        SharedPreferences prefs = getSharedPreferences("SkyMovies", Context.MODE_PRIVATE);

        String lastVersion = prefs.getString("lastAppVersion", null);
        String currentVersion = "Unknown";

        try {
            // Get the current version name
            PackageManager mgr = this.getPackageManager();
            PackageInfo pi = mgr.getPackageInfo(this.getPackageName(), 0);
            // If this lookup throws, "Unknown" is stored. Two failing runs in a row then compare
            // equal and report no change.
            currentVersion = pi.versionName;
        } catch (Exception e) {
            logEvent("error", e.getMessage());
        }

        // Save the version and then see if it's changed
        prefs.edit().putString("lastAppVersion", currentVersion).apply();
        return !TextUtils.equals(lastVersion, currentVersion);
    }

    /**
     * Clears the "NextSyncTime" setting from the prefs if present.
     */
    @SuppressWarnings("deprecation")
    private void clearNextSyncTime() {
        SharedPreferences prefs = getSharedPreferences("SkyMovies", Context.MODE_PRIVATE);
        // commit() writes synchronously, unlike the apply() above, so the key is gone from disk
        // before onCreate continues.
        prefs.edit().remove("NextSyncTime").commit();
    }

    /**
     * Returns typaface for given font id checks hash tables to ensure reuse of objects
     * 
     * @param fontId
     *            font id used by {@link FontProvider}.
     * @return
     *         Typeface Object.
     */
    public Typeface getTypeface(int fontId) {
        // Check for Typeface present already
        Typeface cachedTypeface = this.typefaceCache.get(fontId);
        // Only the first request for a font id reads the asset; later calls return the same
        // Typeface from the SparseArray.
        if (cachedTypeface == null) {
            final String assetPath = FontProvider.get(fontId).getAssetPath();
            Typeface newTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), assetPath);
            // Add into cache and return
            this.typefaceCache.put(fontId, newTypeface);
            return newTypeface;
        }

        // cache already present
        return cachedTypeface;
    }

    public MovieTracker getComponent() {
        return this.component;
    }

    public void setLoginDetails(LoginDetails loginDetails) {
        this.loginDetails = loginDetails;
    }

    private SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>();

    /**
     * Forwards an error to the tracker.
     */
    @Override
    public void logError(String errorCode) {
        this.getComponent().trackUserEvent("error", errorCode);
    }

    @Override
    public void logEvent(String category, String label) {
        this.getComponent().trackUserEvent(category, label);
    }

    protected void loadConfig() {
        SecureStorage secureStorage = new SecureStorage(this);

        String configJson = secureStorage.getFolded("lastSkyMoviesConfig");
        Gson gson = new Gson();
        SkyMoviesConfigModel config = gson.fromJson(configJson, SkyMoviesConfigModel.class);

        // With no stored JSON (Gson returns null) or no configUrl, the stored entry is wiped and
        // the manager receives null.
        if (config == null || config.configUrl == null) {
            secureStorage.putFolded("lastSkyMoviesConfig", null);
            config = null;
        } else {
            // The mobile tv guide service config url is set here.
            if (config.configUrl.tvGuideConfigUrl != null) {
                SkyPlusSettings.tvGuideConfigUrl = config.configUrl.tvGuideConfigUrl;
            }

            // Missing SPS settings also give a null config, but the stored JSON is kept and
            // tvGuideConfigUrl has already been applied.
            if (config.spsConfig == null || config.spsConfig.getServerUrl() == null) {
                config = null;
            }
        }

        this.getConfigManager().setConfig(config);
    }

    /**
     * Enables push notifications while the app is in the background
     */
    public void pauseNotifications() {
        this.notifier.enablePushNotifications();
    }

    /**
     * Disables push notifications while the app is in the foreground
     */
    public void resumeNotifications() {
        this.notifier.disablePushNotifications();
    }

    @Override
    public SkyNative getSkyNative() {
        // Returns a new instance on each call. Each construction calls init() and replaces
        // SkyNative's static handle.
        return new SkyNative(this);
    }

    public ReminderStore getReminderStore() {
        return sReminderStore;
    }

    /**
     * Return streaming login details if the user has already logged in to
     * Sky Movies streaming.
     * <p/>
     * 
     * @return Login details, or <code>null</code> if none were stored.
     */
    public LoginDetails getLoginDetails() {
        return loginDetails;
    }

    public void storeAuthToken() {
        // Store the auth token
        setLoginDetails(new SessionManager(this.getApplicationContext()).getValidSession());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        super.setOfflineMode(false);
        super.setSkyNative(this.getSkyNative());

        DatabaseManager.getInstance(getApplicationContext()).createDatabase();

        // Force sync after a version change
        if (this.hasVersionChanged()) {
            this.clearNextSyncTime();

            SpsLibrary2.ready = true;
        }

        // retrieves config from local storage and assigns to global config manager
        this.loadConfig();

        // getComponent returns null until this line, so tracker calls made earlier in onCreate
        // have no component.
        this.component = new MovieTracker(this);

        // Create push notifiers
        this.notifier = new UrbanAirshipWrapper(this, true);

        // Start paused
        this.pauseNotifications();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w("SkyMovies", "SkyApplication: onLowMemory() warning");
    }
}
