/*
 * Builds and holds the shared SDK services. The constructor creates the location, account, data,
 * request-queue and time-sync managers from InitParams. completeInitialisation must run afterwards
 * to set the device id, server URL and timeout and to create the network service, which stays null
 * until then. OptionalParams is owned here and reaches TimeSyncManager through an anonymous
 * listener, so changing its device-time setting resyncs or resets the time offset.
 */
package com.welravel.sps.client;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.welravel.sps.BuildConfig;
import com.welravel.sps.account.AccountManagerKeys;
import com.welravel.sps.account.SpsAccountManager;
import com.welravel.sps.account.SpsAccountManagerImpl;
import com.welravel.sps.api.timesync.TimeSyncManager;
import com.welravel.sps.location.SpsLocationManager;
import com.welravel.sps.location.SpsLocationManagerImpl;
import com.welravel.sps.network.provider.SpsNetworkService;
import com.welravel.sps.network.provider.SpsRequestQueue;
import com.welravel.sps.storage.SpsDataManager;
import com.welravel.sps.storage.SpsDataManagerImpl;

/**
 * Maintains the client configuration
 * It is initialised with multiple parameters,
 * of which some are mandatory and some not.
 */
public class SpsContext {

    /**
     * Declared before mOptionalParams so it is non-null when that field's initializer passes it
     * on; it reads mTimeSyncManager only when invoked, so calls must come after the constructor
     * has assigned it.
     */
    private InitialAkamaiTimeInterface initialAkamaiListener = new InitialAkamaiTimeInterface() {
        @Override
        public void syncInitialAkamaiTimeDelta() {
            mTimeSyncManager.syncTimeOffset();
        }

        @Override
        public void initializeDeviceTimeDelta() {
            mTimeSyncManager.resetOffset();
        }
    };

    final TimeSyncManager mTimeSyncManager;
    private final Context mApplicationContext;
    private final SpsDataManager mSpsDataManager;
    private final SpsAccountManager mSpsAccountManager;
    private final SpsLocationManager mSpsLocationManager;
    private final SpsRequestQueue mSpsRequestQueue;
    private final SpsClient mAppClientId = BuildConfig.SPS_CLIENT;
    private SpsNetworkService mSpsNetworkService;
    private final OptionalParams mOptionalParams =  new OptionalParams(initialAkamaiListener);

    public SpsContext(InitParams initParams) {
        // mOptionalParams is already built by its field initializer, so the location and time-sync
        // managers receive the fully defaulted options.
        mSpsLocationManager = new SpsLocationManagerImpl(initParams.context, mOptionalParams);
        mSpsAccountManager = new SpsAccountManagerImpl(mAppClientId, initParams.context);
        mSpsDataManager = new SpsDataManagerImpl(initParams);
        mSpsRequestQueue = new SpsRequestQueue(Volley.newRequestQueue(initParams.context));
        mTimeSyncManager = new TimeSyncManager(mOptionalParams);
        mApplicationContext = initParams.context;
    }

    /**
     * Online mode stores the given URL, timeout and retry count and persists the URL and timeout
     * through the account manager; offline mode reloads that persisted pair instead.
     */
    public void completeInitialisation(ClientParams clientParams) {
        mSpsDataManager.setDeviceId(clientParams.deviceId);
        if (clientParams.isOfflineMode) {
            restoreData();
        } else {
            saveData(clientParams);
        }

        // We must create network service here as only now we have a server url and network timeout.
        mSpsNetworkService = new SpsNetworkService(mSpsDataManager.getNetworkSilenceTimeout(), mSpsRequestQueue);
    }

    /**
     * Restores the values stored by saveData
     */
    private void restoreData() {
        String serverUrl = mSpsAccountManager.readValue(AccountManagerKeys.SERVER_URL);
        String networkSilenceTimeout = mSpsAccountManager.readValue(AccountManagerKeys.NETWORK_SILENCE_TIMEOUT);
        // A value never saved reads as null and becomes timeout 0; a stored string such as "30"
        // parses to 30.
        int timeout = networkSilenceTimeout != null? Integer.valueOf(networkSilenceTimeout) : 0;

        mSpsDataManager.setServerUrl(serverUrl);
        mSpsDataManager.setNetworkTimeout(timeout);
    }

    private void saveData(ClientParams clientParams) {
        mSpsDataManager.setServerUrl(clientParams.serverUrl);
        mSpsDataManager.setNetworkTimeout(clientParams.networkSilenceTimeout);
        mSpsDataManager.setNetworkRequestRetries(clientParams.numberOfNetworkRequestRetries);

        mSpsAccountManager.writeValue(AccountManagerKeys.SERVER_URL, clientParams.serverUrl);
        // Stored as text, e.g. 30 becomes "30", which restoreData parses back; the retry count is
        // not written here.
        mSpsAccountManager.writeValue(AccountManagerKeys.NETWORK_SILENCE_TIMEOUT, "" + clientParams.networkSilenceTimeout);
    }

    public SpsAccountManager getAccountManager() {
        return mSpsAccountManager;
    }

    public SpsClient getAppClientId() {
        // With debug HMAC on, this returns STAGE, whose app id is "test"; otherwise it returns the
        // build's configured client.
        return getOptionalParams().isDebugHMAC() ? SpsClient.STAGE : mAppClientId;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public SpsDataManager getDataManager() {
        return mSpsDataManager;
    }

    public SpsLocationManager getLocationManager() {
        return mSpsLocationManager;
    }

    public SpsNetworkService getNetworkService() {
        return mSpsNetworkService;
    }

    public OptionalParams getOptionalParams() {
        return mOptionalParams;
    }

    public SpsRequestQueue getRequestQueue() {
        return mSpsRequestQueue;
    }

    public TimeSyncManager getTimeSyncManager() {
        return mTimeSyncManager;
    }
}
