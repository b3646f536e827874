/*
 * Maps SpsLibraryWrapper onto the SPS library's static SpsLibrary entry points through a single
 * lazily created instance. initialiseSpsLibrary2 must run first: it initialises the library and
 * sets the flag that getApi checks, and every other method reaches the library through getApi.
 * initialiseSpsLibraryStep2 then marks the client ready and applies SpsConfig settings to the
 * library's optional parameters.
 */
package com.welravel.skymovies.spslibrary;

import android.content.Context;
import android.util.Log;

import com.welravel.sps.api.heartbeat.SpsStreamPositionReader;
import com.welravel.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;
import com.welravel.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.welravel.sps.client.ClientParams;
import com.welravel.sps.client.InitParams;
import com.welravel.sps.client.OptionalParams;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.client.SpsHeartbeatCallback;
import com.welravel.sps.client.SpsLibrary;
import com.welravel.sps.client.SpsLibraryApi;
import com.welravel.sps.client.SpsProposition;

public class SpsLibraryWrapperImpl implements SpsLibraryWrapper {

    private static final String TAG = SpsLibraryWrapperImpl.class.getSimpleName();
    private static SpsLibraryWrapper instance;

    /**
     * Set only after SpsLibrary.init returns, so if init throws, the wrapper stays unusable.
     */
    private boolean initialised = false;

    private SpsLibraryWrapperImpl() {
    }

    public static SpsLibraryWrapper getInstance() {
        // Creates the instance on the first call and returns the same one afterwards. The private
        // constructor makes this the only way to get one.
        return instance == null ? (instance = new SpsLibraryWrapperImpl()) : instance;
    }

    @Override
    public void stopHeartbeat() {
        getApi().stopHeartbeatProcess();
    }

    @Override
    public void initialiseSpsLibrary2(Context context, boolean sendTablet) {
        Log.d(TAG, "initialiseSpsLibrary(SpsLibraryWrapper spsLibraryWrapper)");

        InitParams initParams = new InitParams();
        initParams.context = context;
        initParams.isTablet = sendTablet;
        // The proposition is fixed here; only the context and the tablet flag come from the
        // caller.
        initParams.proposition = SpsProposition.SKYMOVIES;

        SpsLibrary.init(initParams);

        this.initialised = true;
    }

    @Override
    public void scheduleHeartbeat(SpsBasePlayEvents spsBasePlayEvents, SpsStreamPositionReader spsStreamPositionReader, SpsHeartbeatCallback spsHeartbeatCallback) {
        getApi().scheduleHeartbeatProcess(spsBasePlayEvents, spsStreamPositionReader, spsHeartbeatCallback);
    }

    @Override
    public void saveWebOAuthToken(String flowToken) {
        getApi().saveWebOAuthToken(flowToken);
    }

    @Override
    public void initialiseSpsLibraryStep2(String deviceId, String provider, SpsConfig spsConfig) {
        Log.d(TAG, "initialiseSPSLibraryStep2(String deviceID, String baseUrl)");
        ClientParams clientParams = new ClientParams();
        clientParams.deviceId = deviceId;
        clientParams.serverUrl = spsConfig.getServerUrl();
        clientParams.networkSilenceTimeout = 6000;
        // The client parameters go to setClientReady before getOptionalParams is called. The
        // server URL comes from SpsConfig, and the timeout is fixed at 6000.
        SpsLibrary.setClientReady(clientParams);

        OptionalParams optionalParams = getApi().getOptionalParams();
        optionalParams.setProvider(SpsLibrary2.getProvider(provider));
        optionalParams.useDebugHMAC(spsConfig.isDebugHmacOn());
        // getHeartbeatWindowSize already substitutes 1800000 for a missing or non-positive value.
        optionalParams.setHeartBeatWindowSize(spsConfig.getHeartbeatWindowSize());
        // NoOpSkyLog discards every message, so the library's own logging is silenced.
        optionalParams.setLogger(new NoOpSkyLog());

        Log.d(TAG, "setting device time to " + spsConfig.isUseDeviceTime());
        optionalParams.useDeviceTime(spsConfig.isUseDeviceTime());
    }

    @Override
    public void getLiveToken(String channelId, String pin, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        getApi().getLiveToken(channelId, pin, callback);
    }

    @Override
    public void resetOTTToken() {
        getApi().resetOTTToken();
    }

    @Override
    public void getVodToken(String assetId, String pin, SpsCallback<SpsPlayVodResponsePayload> cb) {
        getApi().getVodToken(assetId, pin, cb);
    }

    public SpsLibraryApi getApi() {
        // Throws IllegalStateException until initialiseSpsLibrary2 has completed.
        if (!initialised) {
            throw new IllegalStateException("SPS Library has not been initialised");
        } else {
            return SpsLibrary.getApi();
        }
    }
}
