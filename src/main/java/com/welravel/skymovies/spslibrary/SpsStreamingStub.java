package com.welravel.skymovies.spslibrary;

import android.content.Context;

import com.welravel.sps.api.heartbeat.SpsStreamPositionReader;
import com.welravel.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;
import com.welravel.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.client.SpsHeartbeatCallback;

/**
 * Used in place of the Sps streaming library when the app is not running on a Dalvik VM,
 * so that the Sps library code does not run.
 */
public final class SpsStreamingStub implements SpsLibraryWrapper{

    /**
     * Created on the first getInstance call. The constructor is private, so this is the only
     * instance ever handed out.
     */
    private static SpsLibraryWrapper instance;

    public static SpsLibraryWrapper getInstance() {
        if (instance == null) {
            instance = new SpsStreamingStub();
            return instance;
        }
        return instance;
    }

    private SpsStreamingStub() { }

    /**
     * Every operation here does nothing, so callbacks passed in are never called. A caller waiting
     * on one will not hear back.
     */
    @Override
    public void stopHeartbeat() {
    }

    @Override
    public void initialiseSpsLibrary2(final Context context, boolean demoMode) {
    }

    @Override
    public void scheduleHeartbeat(SpsBasePlayEvents events, SpsStreamPositionReader reader, SpsHeartbeatCallback callback) {

    }

    @Override
    public void saveWebOAuthToken(String providerId) {
       this.providerId = providerId;
    }

    /**
     * Only records that step 2 ran. The device id, provider and config are ignored.
     */
    @Override
    public void initialiseSpsLibraryStep2(final String deviceId, String provider, SpsConfig spsConfig) {
        streamStarted = true;
    }

    private String providerId;
    private boolean streamStarted=false;

    @Override
    public void getLiveToken(String channelId, String pin, SpsCallback<SpsPlayLiveResponsePayload> spsCallback) {
    }

    @Override
    public void resetOTTToken() {
    }

    @Override
    public void getVodToken(String assetId, String pin, SpsCallback<SpsPlayVodResponsePayload> spsCallback) {
    }
}
