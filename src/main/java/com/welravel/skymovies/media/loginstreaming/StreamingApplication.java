/*
 * Holds application-wide state. onCreate publishes the instance for the static getInstance and
 * getConfigModel, opens private preferences, and creates the config, HDMI and network helpers. It
 * also registers a connectivity receiver and probes for an optional wireless-display library. Most
 * other members are flags and counters that other components set and read, plus preference-backed
 * settings whose save methods commit right away.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.welravel.security.SkyNative;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.media.common.config.ConfigManager;
import com.welravel.skymovies.media.common.util.EventListener;
import com.welravel.skymovies.media.common.util.HdmiStatusListener;
import com.welravel.skymovies.media.loginstreaming.utils.HdmiDetectionManager;
import com.welravel.skymovies.media.loginstreaming.utils.NetworkChangeBroadcastDetector;
import com.welravel.skymovies.media.loginstreaming.utils.NetworkStateHelper;

public class StreamingApplication extends Application {

	/**
	 * Null until onCreate runs, so getInstance and getConfigModel must not be used before then.
	 */
	private static StreamingApplication instance;

    private ConfigManager configManager;
    private EventListener eventListener;
    private SharedPreferences preferences;
    /**
     * The single editor created in onCreate is reused by every save method, and each one commits
     * synchronously.
     */
    private SharedPreferences.Editor preferencesEditor;
    private HdmiDetectionManager connectivityHelper;
    private HdmiStatusListener streamListener = null;
    private NetworkStateHelper networkMonitor;
    private SkyNative skyNative;

    private boolean loginRequired = false;
    private boolean wifiOnly = false;
    private boolean active = false;
    private boolean canStream = false;
    /**
     * Package-visible so WirelessDisplayListener can set it from the mirror start and stop
     * callbacks.
     */
    boolean wirelessDisplayActive = false;
    private boolean hasWirelessDisplay = false;
    /**
     * Package-visible so WirelessDisplayListener can read it when mirroring starts.
     */
    boolean pendingStart = false;
    private boolean streamingEnabled = false;
    private boolean offlineMode = false;

    private int retryCount = 0;
    private int maxRetryCount = 0;

    private String lastError = null;

    private boolean connected = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences("skymovies_preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        initConfigManager();

        connectivityHelper = new HdmiDetectionManager(this);
        networkMonitor = new NetworkStateHelper(this);
        // The receiver is registered on the application and is not unregistered in this class, so
        // it stays registered for the process's lifetime.
        registerReceiver(new NetworkChangeBroadcastDetector(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Probes for the class by name, and only when it loads is WirelessDisplayHelper given a
        // WirelessDisplayListener. A missing class just leaves hasWirelessDisplay false.
        try {
            Class.forName("com.htc.service.WirelessDisplayManager");
            hasWirelessDisplay = true;
            // The helper is created with a listener that keeps wirelessDisplayActive current, and
            // the helper instance itself is not stored.
            new com.htc.wirelessdisplay.WirelessDisplayHelper(this, new WirelessDisplayListener(this));
        } catch (ClassNotFoundException noWirelessDisplay) {
            hasWirelessDisplay = false;
        }
	}

    public void setSkyNative(SkyNative skyNative) {
        this.skyNative = skyNative;
    }

    public SkyNative getSkyNative() {
        return skyNative;
    }

    public HdmiDetectionManager getConnectivityHelper() {
		return connectivityHelper;
	}

	public void setStreamListener(HdmiStatusListener streamListener) {
		this.streamListener = streamListener;
	}

    public HdmiStatusListener getStreamListener() {
        return streamListener;
    }

    public NetworkStateHelper getNetworkMonitor() {
		return networkMonitor;
	}

	public  void setEventListener(EventListener handler){
        eventListener = handler;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

	public static StreamingApplication getInstance() {
        return instance;
	}

	/**
	 * Both 3G settings read false until the matching save method writes them.
	 */
	public boolean isThreeGEnabled() {
		return preferences.getBoolean("3g_enable_preference", false);
    }

	public boolean isThreeGNotificationEnabled() {
		return preferences.getBoolean("3g_notification_preference", false);
	}

    /**
     * Network queries delegate to NetworkStateHelper: hasNetwork returns isOnMobileNetwork,
     * hasWifi returns isConnected and isMobileNetwork returns getMobileDataEnabled.
     * DRMActivity.onResume combines them.
     */
    public boolean hasNetwork() {
        return networkMonitor.isOnMobileNetwork();
    }

    public boolean hasWifi() {
        return networkMonitor.isConnected();
    }

    public boolean isMobileNetwork() {
        return networkMonitor.getMobileDataEnabled();
    }

    public void setLoginRequired(boolean required) {
        loginRequired = required;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setLastError(String error) {

        lastError = error;
    }

    public String getLastError() {
        return lastError;
    }

    public void setWifiOnly(boolean value) {
        wifiOnly = value;
    }

    public void setMaxRetryCount(int count) {
        maxRetryCount = count;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }


	public boolean isActive() {
		return active;
	}

    /**
     * True when the config has a non-empty deactivateTag that differs from the stored flag. For
     * example, tag "A" with nothing stored gives true, storing "A" through
     * saveDeactivatedFlag(true) gives false, and a new tag "B" gives true again. An empty tag
     * always gives false.
     */
    public boolean isDeactivated() {
        String deactivatedKey = getConfigManager().getConfig().deactivateTag;
        String deactivatedFlag = preferences.getString("deactivated_flag", null);

        return !TextUtils.isEmpty(deactivatedKey) && !deactivatedKey.equals(deactivatedFlag);
    }

    /**
     * Passing false changes nothing; true records the current config tag, so isDeactivated stops
     * reporting that tag.
     */
    public void saveDeactivatedFlag(boolean deactivated) {
        if (deactivated) {
            preferencesEditor.putString("deactivated_flag", getConfigManager().getConfig().deactivateTag);
            preferencesEditor.commit();
        }
    }

    public void setConnected(boolean connected) {

        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setActive(boolean active) {

        this.active = active;
    }

    public boolean isCanStream() {
        return canStream;
    }

    public void setCanStream(boolean canStream) {
        this.canStream = canStream;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public boolean isStreamingEnabled() {
        return streamingEnabled;
    }

    public void setStreamingEnabled(boolean enabled) {
        streamingEnabled = enabled;
    }

    public void setPendingStart(boolean pendingStart) {
        this.pendingStart = pendingStart;
    }

    /**
     * Acts only when the onCreate probe found the class and mirroring is active, and in that case
     * it calls stopMirror.
     */
    public void startWirelessDisplay() {
        if (hasWirelessDisplay) {
            if (wirelessDisplayActive) {
                com.htc.wirelessdisplay.WirelessDisplayHelper.stopMirror(this);
            }
        }
    }

    public void saveThreeGNotification(boolean value) {
        preferencesEditor.putBoolean("3g_notification_preference", value);
        preferencesEditor.commit();
    }

    public void saveThreeGEnabled(boolean value) {
        preferencesEditor.putBoolean("3g_enable_preference", value);
        preferencesEditor.commit();
    }

    /**
     * Static shortcut that depends on onCreate having set both the instance and the config
     * manager.
     */
    public static SkyMoviesConfigModel getConfigModel() {
        return getInstance().getConfigManager().getConfig();
    }

    /**
     * Replaces any earlier ConfigManager; isDeactivated, saveDeactivatedFlag and getConfigModel
     * read whichever one is current.
     */
    public void initConfigManager() {
        configManager = new ConfigManager();
    }

    public void logEvent(String category, String detail) {
    }

    public void logError(String description) {
    }
}
