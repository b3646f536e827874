/*
 * Abstracts the SPS library operations the app uses: two-step initialisation, OAuth token saving,
 * live and VOD token requests, OTT token reset, and heartbeat scheduling and stopping.
 * HeartbeatController depends on this interface rather than on the library.
 */
package com.welravel.skymovies.spslibrary;

import android.content.Context;

import com.welravel.sps.api.heartbeat.SpsStreamPositionReader;
import com.welravel.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;
import com.welravel.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.client.SpsHeartbeatCallback;

public interface SpsLibraryWrapper {

    void stopHeartbeat();

    void initialiseSpsLibrary2(Context context, boolean sendTablet);

    void scheduleHeartbeat(SpsBasePlayEvents spsBasePlayEvents, SpsStreamPositionReader spsStreamPositionReader, SpsHeartbeatCallback spsHeartbeatCallback);

    void saveWebOAuthToken(String flowToken);

    /**
     * In SpsLibraryWrapperImpl, this and every other method except initialiseSpsLibrary2 throw
     * IllegalStateException until initialiseSpsLibrary2 has run.
     */
    void initialiseSpsLibraryStep2(String deviceId, String provider, SpsConfig spsConfig);

    void getLiveToken(String channelId, String pin, SpsCallback<SpsPlayLiveResponsePayload> cb);

    void resetOTTToken();

    void getVodToken(String assetId, String pin, SpsCallback<SpsPlayVodResponsePayload> cb);
}
