package com.welravel.sps.client;

import com.welravel.sps.api.common.payload.SpsBaseProtectionPayload;
import com.welravel.sps.api.downloads.SpsDownloadStatus;
import com.welravel.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.welravel.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.welravel.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.welravel.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.welravel.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.welravel.sps.api.heartbeat.SpsHeartbeatResponsePayload;
import com.welravel.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.welravel.sps.api.heartbeat.SpsStreamPositionReader;
import com.welravel.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;
import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.welravel.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.welravel.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;
import com.welravel.sps.api.user.SpsUserDetailsResponsePayload;

import java.util.List;

/**
 * Client-facing API of the SPS library, implemented by SpsLibrary and obtained through
 * SpsLibrary.getApi() after init. Network operations return nothing and report their results
 * through the given SpsCallback. In SpsLibrary, heartbeat positions passed to doHeartbeat and
 * doHeartbeatStop are divided by 1000 with truncation before sending, so 90999 becomes 90.
 * scheduleHeartbeatProcess throws SpsHeartbeatExistsException if called again before
 * stopHeartbeatProcess. When DCM is disabled it only calls dcmDisabled() on the callback.
 */
public interface SpsLibraryApi {

    /**
     * Sends a batch update to the download service.
     *
     * @param downloadIds        the list of download ids to update
     * @param batchUpdateStatus  the new state of the downloads
     * @param batchUpdateCallback callback
     */
    void doBatchUpdate(List<String> downloadIds, SpsBatchUpdateStatus batchUpdateStatus, SpsCallback<SpsBatchUpdateDLResponsePayload> batchUpdateCallback);

    /**
     * Performs a heartbeat call.
     *
     * @param channelId         the channel id that we are watching
     * @param currentPosition   the current position in the video
     * @param heartbeatCallback the callback for the heartbeat call
     */
    void doHeartbeat(String channelId, int currentPosition, SpsCallback<SpsHeartbeatResponsePayload> heartbeatCallback);

    /**
     * Performs a heartbeat stop call.
     *
     * @param channelId      the channel id
     * @param endPosition    the current position in the video
     * @param stopHeartbeatCallback the stop heartbeat response callback
     */
    void doHeartbeatStop(String channelId, long endPosition, SpsCallback<SpsHeartbeatStopResponsePayload> stopHeartbeatCallback);

    /**
     * Fetch the download init token
     *
     * @param protectionType  protection type
     * @param baseProtectionPayloadCallback callback with token
     */
    void getDownloadInitToken(SpsProtectionType protectionType, SpsCallback<SpsBaseProtectionPayload> baseProtectionPayloadCallback);

    /**
     * This fetches the download token
     *
     * @param downloadId   the id of the download for which the token is required
     * @param initDownloadCallback the callback for this call
     */
    void getDownloadToken(String downloadId, SpsCallback<SpsInitDLResponsePayload> initDownloadCallback);

    /**
     * This fetches all the download entries
     *
     * @param downloadStatus Can be null
     * @param limit can be null
     * @param getDownloadsCallback The callback for this call
     */
    void getDownloads(SpsDownloadStatus downloadStatus, Integer limit, SpsCallback<SpsGetDLResponsePayload> getDownloadsCallback);

    /**
     * This fetches the token for a live broadcast
     *
     * @param channelId             channel id
     * @param parentalControlPin    parental control PIN, or null
     * @param playLiveResponseCallback the callback for this call
     */
    void getLiveToken(String channelId, String parentalControlPin, SpsCallback<SpsPlayLiveResponsePayload> playLiveResponseCallback);

    /**
     * This returns the current optional params
     *
     * @return the optional params instance
     */
    OptionalParams getOptionalParams();

    /**
     * Returns the current value held by the context's time sync manager.
     */
    long getSyncTime();

    /**
     * This fetches the user's details from the API
     *
     * @param callback the callback for this call
     */
    void getUserDetails(SpsCallback<SpsUserDetailsResponsePayload> callback);

    /**
     * This fetches the token for a vod asset
     *
     * @param assetId               the id of the asset
     * @param parentalControlPin    parental control PIN, or null
     * @param playLiveResponseCallback the callback for this call
     */
    void getVodToken(String assetId, String parentalControlPin, SpsCallback<SpsPlayVodResponsePayload> playLiveResponseCallback);

    /**
     * Get authentication key.
     *
     * @return the web oauth token
     */
    String getWebOAuthToken();

    /**
     * Answered from the account manager's stored state, without making a network call.
     */
    boolean isAuthTokenAvailable();

    /**
     * Determines if a pin is required to take place
     *
     * @param spsPinLevel which action is taking place that requires a pin
     * @return boolean
     */
    boolean isPinRequired(SpsPinLevel spsPinLevel);

    /**
     * This notifies the SPS Download service that a download has been cancelled
     *
     * @param downloadId  the id of the download
     * @param cancelDownloadCallback the callback for this call
     */
    void notifyDownloadCancelled(String downloadId, SpsCallback<SpsCancelDLResponsePayload> cancelDownloadCallback);

    /**
     * This notifies the SPS Download service that a download has been deleted
     *
     * @param downloadId  the id of the download
     * @param deleteDownloadCallback the callback for this call
     */
    void notifyDownloadDeleted(String downloadId, SpsCallback<SpsDeleteDLResponsePayload> deleteDownloadCallback);

    /**
     * Read a value in the account manager against a key.
     *
     * @param key the key of the value
     * @return the value identified by the key
     */
    String readValue(String key);

    /**
     * This registers a device on the SPS server
     *
     * @param communicationCallback the callback for this call
     */
    void registerDevice(SpsCallback<SpsRegisterDeviceResponsePayload> communicationCallback);

    /**
     * In SpsLibrary, this starts the network wrapper's logout (sent while the tokens are stored)
     * and then deletes the stored web OAuth token, so it is removed even if the server call fails.
     */
    void requestLogout();

    /**
     * Reset the ott token
     */
    void resetOTTToken();

    /**
     * Save authentication key.
     *
     * @param key the key
     */
    void saveWebOAuthToken(String key);

    /**
     * Start heartbeat.
     *
     * @param basePlayEvents             the base play events
     * @param spsStreamPositionReader the stream position reader
     * @param heartbeatCallback       the heartbeat callback
     */
    void scheduleHeartbeatProcess(SpsBasePlayEvents basePlayEvents, SpsStreamPositionReader spsStreamPositionReader, SpsHeartbeatCallback heartbeatCallback);

    /**
     * This sets the client configured params, and completes the initialisation process for the SPS library.
     *
     * @param clientParams to be passed into the library.
     */
    void setClientParams(ClientParams clientParams);

    /**
     * Stop heartbeat.
     */
    void stopHeartbeatProcess();

    /**
     * Stops the context's time sync manager. The value that getSyncTime() returns afterwards is
     * whatever that manager holds.
     */
    void stopSyncTime();

    /**
     * Verifies the pin against the library context using a fresh SpsPinChecker on each call, and
     * returns the checker's result unchanged.
     */
    boolean validatePin(String pin);

    /**
     * Write a value into the account manager for this account
     *
     * @param key   the key of the value
     * @param value the value
     */
    void writeValue(String key, String value);
}
