/*
 * Builds each SPS call and passes it through a token gate that either sends it now, fails it at
 * once or parks it behind a login. The gate reads mTokenAvailabilityState, which is refreshed from
 * the account manager unless a login is in flight. When there is no OTT token, the request is
 * queued and a login is sent; SpsLoginCallback then replays or fails the queue. Requests sent with
 * a token carry an SpsWrappedCallback, which retries them after a token error. The queue and the
 * state field are shared with these callbacks, and the callbacks change them directly.
 */
package com.welravel.sps.api;

import android.os.Build;
import android.text.TextUtils;

import com.welravel.sps.account.AccountManagerKeys;
import com.welravel.sps.account.SpsAccountManagerImpl;
import com.welravel.sps.api.common.SpsCallType;
import com.welravel.sps.api.common.payload.SpsBaseProtectionPayload;
import com.welravel.sps.api.downloads.SpsDownloadStatus;
import com.welravel.sps.api.downloads.batch.SpsBatchUpdateDLRequestParams;
import com.welravel.sps.api.downloads.batch.SpsBatchUpdateDLRequestPayload;
import com.welravel.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.welravel.sps.api.downloads.batch.SpsDLBatchItemStatus;
import com.welravel.sps.api.downloads.cancel.SpsCancelDLRequestParams;
import com.welravel.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.welravel.sps.api.downloads.delete.SpsDeleteDLRequestParams;
import com.welravel.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.welravel.sps.api.downloads.get.SpsGetDLRequestParams;
import com.welravel.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.welravel.sps.api.downloads.init.SpsInitDLRequestParams;
import com.welravel.sps.api.downloads.init.SpsInitDLRequestPayload;
import com.welravel.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.welravel.sps.api.downloads.inittoken.SpsGetInitTokenDLRequestParams;
import com.welravel.sps.api.downloads.pin.SpsParentalControlRequestParams;
import com.welravel.sps.api.downloads.pin.SpsParentalControlResponseCallback;
import com.welravel.sps.api.downloads.pin.SpsParentalControlResponsePayload;
import com.welravel.sps.api.heartbeat.SpsHeartbeatRequestParams;
import com.welravel.sps.api.heartbeat.SpsHeartbeatRequestPayload;
import com.welravel.sps.api.heartbeat.SpsHeartbeatResponsePayload;
import com.welravel.sps.api.heartbeat.SpsHeartbeatStopRequestParams;
import com.welravel.sps.api.heartbeat.SpsHeartbeatStopRequestPayload;
import com.welravel.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.welravel.sps.api.login.SpsLoginRequestParams;
import com.welravel.sps.api.login.SpsLoginRequestPayload;
import com.welravel.sps.api.login.SpsLoginResponsePayload;
import com.welravel.sps.api.logout.SpsLogoutRequestParams;
import com.welravel.sps.api.logout.SpsLogoutResponsePayload;
import com.welravel.sps.api.play.live.SpsPlayLiveRequestParams;
import com.welravel.sps.api.play.live.SpsPlayLiveRequestPayload;
import com.welravel.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.welravel.sps.api.play.payload.SpsClientCapabilities;
import com.welravel.sps.api.play.payload.SpsClientFeatures;
import com.welravel.sps.api.play.payload.SpsDevice;
import com.welravel.sps.api.play.payload.SpsDeviceCapability;
import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.welravel.sps.api.play.payload.SpsThirdParty;
import com.welravel.sps.api.play.vod.SpsPlayVodRequestParams;
import com.welravel.sps.api.play.vod.SpsPlayVodRequestPayload;
import com.welravel.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.welravel.sps.api.registerdevice.SpsRegisterDeviceRequestParams;
import com.welravel.sps.api.registerdevice.SpsRegisterDeviceRequestPayload;
import com.welravel.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;
import com.welravel.sps.api.user.SpsUserDetailsRequestParams;
import com.welravel.sps.api.user.SpsUserDetailsResponsePayload;
import com.welravel.sps.client.SpsBatchUpdateStatus;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.client.SpsContext;
import com.welravel.sps.client.SpsDeviceForm;
import com.welravel.sps.client.SpsDevicePlaybackCapabilities;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsParams;
import com.welravel.sps.network.provider.SpsRequest;
import com.welravel.sps.utils.NetworkLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpsNetworkWrapper {

   /**
    * Shared with the callback classes, which reach the account manager through it.
    */
   SpsContext mContext;

    /**
     * Holds requests waiting for a login to finish, keyed by their request params, so a request
     * whose params equal a queued key replaces that entry. It is drained by executePendingRequests
     * on login success or by failPendingRequests on failure. A HashMap gives no fixed send order.
     */
    private Map<SpsParams, SpsRequest<?>> mSpsPendingRequestQueue;
    /**
     * Recomputed from the account manager at logout and at the start of every gated call made
     * while no login is pending; the login and wrapped callbacks also set it directly.
     */
    SpsTokenAvailabilityState mTokenAvailabilityState;

    /**
     * Login results go to this callback and not to a wrapped one, so a failed login fails the
     * queue instead of starting another login.
     */
    private SpsCallback<SpsLoginResponsePayload> mSpsLoginCallback = new SpsLoginCallback(this);
    /**
     * Logout replies go to LogoutCallback, which asks the account manager to log out whatever the
     * server answered.
     */
    private SpsCallback<SpsLogoutResponsePayload> logoutCallback = new LogoutCallback(this);

    public SpsNetworkWrapper(SpsContext mContext) {
        this.mContext = mContext;
        // This starting value does not last past the first gated call, because that call
        // recomputes every state except pending.
        mTokenAvailabilityState = SpsTokenAvailabilityState.NO_OTT_TOKEN;
        mSpsPendingRequestQueue = new HashMap<>();
    }

    private SpsLoginRequestPayload buildSpsLoginPayload() {
        SpsLoginRequestPayload spsLoginRequestPayload = new SpsLoginRequestPayload();
        // The login is authenticated with the stored web token; the other fields identify the
        // provider, the proposition and the device.
        spsLoginRequestPayload.setAuthToken(mContext.getAccountManager().readValue(AccountManagerKeys.WEB_TOKEN));
        spsLoginRequestPayload.setProvider(mContext.getOptionalParams().getProvider().getValue());
        spsLoginRequestPayload.setProposition(mContext.getDataManager().getProposition());
        spsLoginRequestPayload.setDeviceId(mContext.getDataManager().getDeviceId());
        SpsDeviceForm spsDeviceForm = mContext.getDataManager().getDeviceInfo();
        spsLoginRequestPayload.setDeviceType(spsDeviceForm.getType());
        spsLoginRequestPayload.setDevicePlatform(spsDeviceForm.getPlatform());
        return spsLoginRequestPayload;
    }

    private void clearQueue(){
        mSpsPendingRequestQueue.clear();
    }
    /**
     * The wrapper sees token errors before the caller's own callback does, so it can retry the
     * request after a login.
     */
    private <T> SpsCallback<T> createWrappedCallback(SpsRequest<T> spsRequest) {
        NetworkLogger.NETWORK_LOGGER.log("+wrappingRequest");
        return new SpsWrappedCallback<>(this, spsRequest);
    }

    private void doLogin(){
        // The state is set to pending before the login is sent, so calls made while the login is
        // in flight join the queue instead of starting another login.
        mTokenAvailabilityState = SpsTokenAvailabilityState.OTT_TOKEN_REQUEST_PENDING;
        SpsLoginRequestPayload spsLoginRequestPayload = buildSpsLoginPayload();
        SpsLoginRequestParams spsLoginRequestParams = new SpsLoginRequestParams(spsLoginRequestPayload, mContext);
        SpsRequest<SpsLoginResponsePayload> spsLoginRequest = new SpsRequest<>(spsLoginRequestParams, mSpsLoginCallback, SpsLoginResponsePayload.class);
        spsLoginRequest.setTag("LOGIN");
        // The login is sent straight to the network service and does not pass through the gate.
        mContext.getNetworkService().addSpsRequest(spsLoginRequest);
    }

    private void enqueuePendingRequest(SpsRequest<?> spsRequest){
        mSpsPendingRequestQueue.put(spsRequest.getRequestParams(), spsRequest);
    }

    /**
     * Client capabilities combine the configured third parties with the playback features taken
     * from the optional params.
     */
    private SpsClientCapabilities getClient(){
        SpsClientFeatures clientFeatures = new SpsClientFeatures(mContext.getOptionalParams().getSpsClientPlaybackFeatures());
        List<SpsThirdParty> thirdParties = mContext.getOptionalParams().getThirdParties();

       return  new SpsClientCapabilities(thirdParties, clientFeatures);
    }

    /**
     * Converts each configured playback capability into an SpsDeviceCapability, so an empty list
     * gives a device with no capabilities. The device model is added only for LINEAR and VOD
     * calls; a DOWNLOAD call sends no model.
     */
    private SpsDevice getDevice(SpsCallType spsCallType){
        List<SpsDeviceCapability> deviceCapabilities = new ArrayList<>();
        List<SpsDevicePlaybackCapabilities> capabilities = mContext.getOptionalParams().getDevicePlaybackCapabilities();
        for(SpsDevicePlaybackCapabilities capability: capabilities) {
            deviceCapabilities.add(new SpsDeviceCapability(capability));
        }
        SpsDevice spsDevice = new SpsDevice(deviceCapabilities);
        if(spsCallType == SpsCallType.LINEAR || spsCallType == SpsCallType.VOD){
            spsDevice.setDeviceModel(Build.MODEL);
        }
        return spsDevice;
    }

    /**
     * Fetches parental control data through the same token gate as the public calls, using a
     * callback bound to the context.
     */
    private void getParentalControlInfo(){
        SpsParentalControlRequestParams spsParentalControlRequestParams = new SpsParentalControlRequestParams(mContext);
        SpsParentalControlResponseCallback spsParentalControlResponseCallback = new SpsParentalControlResponseCallback(mContext);
        SpsRequest<SpsParentalControlResponsePayload> spsParentalControlRequest = new SpsRequest<>(spsParentalControlRequestParams, spsParentalControlResponseCallback, SpsParentalControlResponsePayload.class);
        validOttTokenRequestWrapper(spsParentalControlRequest);
    }

    /**
     * Maps the stored tokens to a state. A web token plus an OTT token gives OK. A web token alone
     * gives NO_OTT_TOKEN, so a login can obtain an OTT token. No web token gives NO_TOKENS,
     * because login needs that token. The cast requires the account manager to be an
     * SpsAccountManagerImpl; any other implementation throws ClassCastException.
     */
    private void updateTokenAvailabilityState() {
        if(mContext.getAccountManager().isAuthTokenAvailable()){//if webToken present
            if(((SpsAccountManagerImpl)mContext.getAccountManager()).isOttTokenAvailable()){
                mTokenAvailabilityState = SpsTokenAvailabilityState.OK;
            }else{
                mTokenAvailabilityState = SpsTokenAvailabilityState.NO_OTT_TOKEN;
            }
        }else{
            //if webToken not present -> cannot re-do login
            mTokenAvailabilityState = SpsTokenAvailabilityState.NO_TOKENS;
        }
    }

    /**
     * Central gate for every token-bearing call except login and logout. Example: with a web token
     * but no OTT token, the first call is queued and starts a login. A second call made before the
     * reply finds the state pending, skips the refresh and is only queued. A successful login then
     * sends both.
     */
    private <T> void validOttTokenRequestWrapper(SpsRequest<T> spsRequest) {
        // The refresh is skipped while a login is in flight, so the pending state survives and new
        // calls join the queue.
        if (mTokenAvailabilityState != SpsTokenAvailabilityState.OTT_TOKEN_REQUEST_PENDING) {
            updateTokenAvailabilityState();
        }

        switch(mTokenAvailabilityState){
            case OK:
                // Only a request that is sent gets the wrapper; the original request, with the
                // caller's callback, is the one that gets queued or retried.
                SpsCallback<T> spsWrappedCallback = createWrappedCallback(spsRequest);
                SpsRequest<T> wrappedSpsRequest = new SpsRequest<>(spsRequest, spsWrappedCallback);
                mContext.getNetworkService().addSpsRequest(wrappedSpsRequest);
                break;
            case NO_TOKENS:
                NetworkLogger.NETWORK_LOGGER.log("+no access tokens at all! -> fail!");
                // Without a web token no login is possible, so the caller fails at once with
                // status OVP_00200 and nothing is sent.
                spsRequest.getCallback().onError(new SpsError(SpsError.ErrorType.SpsServer, "OVP_00200"));
                break;
            case OTT_TOKEN_REQUEST_PENDING:
                NetworkLogger.NETWORK_LOGGER.log("+pending OTT_TOKEN request -> enqueue request");
                enqueuePendingRequest(spsRequest);
                break;
            case NO_OTT_TOKEN:
                NetworkLogger.NETWORK_LOGGER.log("+no OTT_TOKEN -> handle login first.");
                handleLoginForRequest(spsRequest);
                break;
        }
    }

    /**
     * Builds one SpsDLBatchItemStatus per id, all with the same status. Duplicate ids are sent as
     * given, and an empty list still sends a request with no items.
     */
    public void doBatchUpdate(List<String> ids, SpsBatchUpdateStatus status, SpsCallback<SpsBatchUpdateDLResponsePayload> callback) {
        List<SpsDLBatchItemStatus> spsBatchDeleteDLRequestTests = new ArrayList<>();

        for(String id: ids){
            spsBatchDeleteDLRequestTests.add(new SpsDLBatchItemStatus(id, status));
        }
        SpsBatchUpdateDLRequestPayload spsBatchDeleteDLRequestTest = new SpsBatchUpdateDLRequestPayload(spsBatchDeleteDLRequestTests);
        SpsBatchUpdateDLRequestParams spsBatchDeleteDLRequestParams = new SpsBatchUpdateDLRequestParams(spsBatchDeleteDLRequestTest, mContext);
        SpsRequest<SpsBatchUpdateDLResponsePayload> spsBatchDeleteDLRequest = new SpsRequest<>
                (spsBatchDeleteDLRequestParams, callback, SpsBatchUpdateDLResponsePayload.class);
        spsBatchDeleteDLRequest.setTag("BATCH_DELETE");
        validOttTokenRequestWrapper(spsBatchDeleteDLRequest);
    }

    public void doHeartBeat(String heartbeatUrl, int secondsPlayed, SpsCallback<SpsHeartbeatResponsePayload> callback) {
        // When DCM is disabled, no request is made and the callback gets onSuccess(null), so
        // callers must accept a null response. A null or empty URL fails with NO_HEARTBEAT_URL
        // before reaching the gate.
        if(mContext.getOptionalParams().isDcmEnabled()) {
            if (!TextUtils.isEmpty(heartbeatUrl)) {
                SpsHeartbeatRequestPayload spsHeartbeatRequestPayload = new SpsHeartbeatRequestPayload(secondsPlayed);
                SpsHeartbeatRequestParams spsHeartbeatRequestParams = new SpsHeartbeatRequestParams(heartbeatUrl, spsHeartbeatRequestPayload, mContext);
                SpsRequest<SpsHeartbeatResponsePayload> spsHeartbeatRequest = new SpsRequest<>
                        (spsHeartbeatRequestParams, callback, SpsHeartbeatResponsePayload.class);
                spsHeartbeatRequest.setTag("HEARTBEAT");
                validOttTokenRequestWrapper(spsHeartbeatRequest);
            } else {
                callback.onError(new SpsError(SpsError.ErrorType.Library, "NO_HEARTBEAT_URL"));
            }
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * Called by SpsLoginCallback after the new token is saved. Each queued request goes straight
     * to the network service with its caller's callback, without passing through the gate again,
     * and the queue is emptied afterwards.
     */
    void executePendingRequests() {
        for (SpsRequest<?> spsRequest : mSpsPendingRequestQueue.values()) {
            mContext.getNetworkService().addSpsRequest(spsRequest);
        }
        clearQueue();
    }



    /**
     * Called when a login fails. Each queued request with a callback receives the error, requests
     * without one are dropped, and the queue is emptied in both cases.
     */
    void failPendingRequests(SpsError spsError) {
        for (SpsRequest<?> spsRequest : mSpsPendingRequestQueue.values()) {
            if(spsRequest.getCallback() != null)
                spsRequest.getCallback().onError(spsError);
        }
        clearQueue();
    }

    public void getDownloadInitToken(SpsProtectionType spsProtectionType, SpsCallback<SpsBaseProtectionPayload> callback) {
        SpsGetInitTokenDLRequestParams spsGetInitTokenDLRequestParams = new SpsGetInitTokenDLRequestParams(spsProtectionType, mContext);
        SpsRequest<SpsBaseProtectionPayload> spsInitTokenRequest = new SpsRequest<>(spsGetInitTokenDLRequestParams, callback, SpsBaseProtectionPayload.class);
        spsInitTokenRequest.setTag("GET_INIT_TOKEN_DOWNLOAD");
        validOttTokenRequestWrapper(spsInitTokenRequest);
    }

    public void getDownloads(SpsDownloadStatus spsDownloadStatus, Integer groupId, SpsCallback<SpsGetDLResponsePayload> callback) {
        SpsGetDLRequestParams spsGetDLRequestParams = new SpsGetDLRequestParams(spsDownloadStatus, groupId, mContext);
        SpsRequest<SpsGetDLResponsePayload> spsGetDLSpsRequest = new SpsRequest<>
                (spsGetDLRequestParams, callback, SpsGetDLResponsePayload.class);
        validOttTokenRequestWrapper(spsGetDLSpsRequest);
    }

    /**
     * Live and VOD requests carry the device model and the client capabilities, and the PIN is
     * forwarded as given.
     */
    public void getLiveToken(String channelId, String parentalControlPin, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        SpsPlayLiveRequestPayload spsPlayLiveRequestPayload = new SpsPlayLiveRequestPayload(getDevice(SpsCallType.LINEAR), getClient(), channelId, parentalControlPin);
        SpsPlayLiveRequestParams spsPlayLiveRequestParams = new SpsPlayLiveRequestParams(spsPlayLiveRequestPayload, mContext);
        SpsRequest<SpsPlayLiveResponsePayload> spsPlayLiveRequest = new SpsRequest<>
                (spsPlayLiveRequestParams, callback, SpsPlayLiveResponsePayload.class);
        spsPlayLiveRequest.setTag("PLAY_LIVE");
        validOttTokenRequestWrapper(spsPlayLiveRequest);
    }

    public void getUserDetails(SpsCallback<SpsUserDetailsResponsePayload> callback) {
        SpsUserDetailsRequestParams spsUserDetailsRequestParams = new SpsUserDetailsRequestParams(mContext);
        SpsRequest<SpsUserDetailsResponsePayload> spsUserDetailsRequest = new SpsRequest<>
                (spsUserDetailsRequestParams, callback, SpsUserDetailsResponsePayload.class);
        spsUserDetailsRequest.setTag("USER_DETAILS");
        validOttTokenRequestWrapper(spsUserDetailsRequest);
    }

    public void getVodToken(String contentId, String parentalControlPin, SpsCallback<SpsPlayVodResponsePayload> callback) {
        SpsPlayVodRequestPayload playVodRequestPayload = new SpsPlayVodRequestPayload(contentId, getDevice(SpsCallType.VOD), getClient(), parentalControlPin);
        SpsPlayVodRequestParams payVodRequestParams = new SpsPlayVodRequestParams(playVodRequestPayload, mContext);
        SpsRequest<SpsPlayVodResponsePayload> spsPlayVodRequest = new SpsRequest<>(payVodRequestParams, callback, SpsPlayVodResponsePayload.class);
        spsPlayVodRequest.setTag("PLAY_VOD");
        validOttTokenRequestWrapper(spsPlayVodRequest);
    }

    /**
     * The request is queued before the login is sent, so it is already in the queue when the login
     * callback drains it. SpsWrappedCallback also calls this to retry after a token error. It
     * sends a new login without checking whether one is already in flight.
     */
    void handleLoginForRequest(SpsRequest<?> spsRequest){
        enqueuePendingRequest(spsRequest);
        doLogin();
    }

    public void initDownload(String productId, SpsCallback<SpsInitDLResponsePayload> callback) {
        // Uses the DOWNLOAD call type, so the device model is left out.
        SpsInitDLRequestPayload spsInitDLRequestPayload = new SpsInitDLRequestPayload(productId, getDevice(SpsCallType.DOWNLOAD));
        SpsInitDLRequestParams spsInitDLRequestParams = new SpsInitDLRequestParams(spsInitDLRequestPayload, mContext);
        SpsRequest<SpsInitDLResponsePayload> spsInitDownloadRequest = new SpsRequest<>
                (spsInitDLRequestParams, callback, SpsInitDLResponsePayload.class);
        spsInitDownloadRequest.setTag("INIT_DOWNLOAD");
        validOttTokenRequestWrapper(spsInitDownloadRequest);
    }

    public void notifyDownloadCancelled(String productId, SpsCallback<SpsCancelDLResponsePayload> callback) {
        SpsCancelDLRequestParams spsCancelDLRequestParams = new SpsCancelDLRequestParams(productId, mContext);
        SpsRequest<SpsCancelDLResponsePayload> spsUpdateDownloadRequest = new SpsRequest<>
                (spsCancelDLRequestParams, callback, SpsCancelDLResponsePayload.class);
        spsUpdateDownloadRequest.setTag("CANCEL_DOWNLOAD");
        validOttTokenRequestWrapper(spsUpdateDownloadRequest);
    }

    public void notifyDownloadDeleted(String productId, SpsCallback<SpsDeleteDLResponsePayload> callback) {
        SpsDeleteDLRequestParams spsDeleteDLRequestParams = new SpsDeleteDLRequestParams(productId, mContext);
        SpsRequest<SpsDeleteDLResponsePayload> spsUpdateDownloadRequest = new SpsRequest<>
                (spsDeleteDLRequestParams, callback, SpsDeleteDLResponsePayload.class);
        spsUpdateDownloadRequest.setTag("DELETE_DOWNOAD");
        validOttTokenRequestWrapper(spsUpdateDownloadRequest);
    }

    public void registerDevice(SpsCallback<SpsRegisterDeviceResponsePayload> callback){
        // Follows the same DCM rule as heartbeats: when DCM is disabled, the callback gets
        // onSuccess(null) and nothing is sent.
        if(mContext.getOptionalParams().isDcmEnabled()) {
            SpsRegisterDeviceRequestPayload spsRegisterDeviceRequestPayload = new SpsRegisterDeviceRequestPayload();
            SpsRegisterDeviceRequestParams spsRegisterDeviceRequestParams = new SpsRegisterDeviceRequestParams(spsRegisterDeviceRequestPayload, mContext);
            SpsRequest<SpsRegisterDeviceResponsePayload> spsRegisterDeviceRequest = new SpsRequest<>
                    (spsRegisterDeviceRequestParams, callback, SpsRegisterDeviceResponsePayload.class);
            spsRegisterDeviceRequest.setTag("REGISTER_DEVICE");
            validOttTokenRequestWrapper(spsRegisterDeviceRequest);
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * Recomputes the state every time, even while a login is pending, and sends a request only in
     * the OK state. In any other state nothing is sent and no callback runs. The request skips the
     * gate, so a token error on it does not start a login.
     */
    public void requestLogout() {
        updateTokenAvailabilityState();

        switch(mTokenAvailabilityState){
            case OK:
                SpsLogoutRequestParams spsLogoutRequestParams = new SpsLogoutRequestParams(mContext);
                SpsRequest<SpsLogoutResponsePayload> spsLogoutRequest = new SpsRequest<>(spsLogoutRequestParams, logoutCallback, SpsLogoutResponsePayload.class);
                spsLogoutRequest.setTag("LOGOUT");
                mContext.getNetworkService().addSpsRequest(spsLogoutRequest);
                break;
        }
    }

    /**
     * Stores the OTT token under OTT_TOKEN; SpsWrappedCallback passes null here to drop an expired
     * token.
     */
    void saveToken(String userToken) {
        mContext.getAccountManager().writeValue(AccountManagerKeys.OTT_TOKEN, userToken);
    }

    /**
     * Works like doHeartBeat but has its own NO_HEARTBEAT_STOP_URL error for a missing URL.
     */
    public void sendHeartbeatStop(String heartbeatUrl, long secondsPlayed, SpsCallback<SpsHeartbeatStopResponsePayload> callback) {
        if(mContext.getOptionalParams().isDcmEnabled()) {
            if (!TextUtils.isEmpty(heartbeatUrl)) {
                SpsHeartbeatStopRequestPayload spsHeartbeatStopRequestPayload = new SpsHeartbeatStopRequestPayload(secondsPlayed);
                SpsHeartbeatStopRequestParams spsHeartbeatStopRequestParams = new SpsHeartbeatStopRequestParams(heartbeatUrl, spsHeartbeatStopRequestPayload, mContext);
                SpsRequest<SpsHeartbeatStopResponsePayload> spsHeartbeatStopRequest = new SpsRequest<>
                        (spsHeartbeatStopRequestParams, callback, SpsHeartbeatStopResponsePayload.class);
                spsHeartbeatStopRequest.setTag("HEARTBEAT_STOP");
                validOttTokenRequestWrapper(spsHeartbeatStopRequest);
            } else {
                callback.onError(new SpsError(SpsError.ErrorType.Library, "NO_HEARTBEAT_STOP_URL"));
            }
        }else{
            callback.onSuccess(null);
        }
    }

    /**
     * Called after a successful response whose payload is a token response. The parental control
     * fetch runs only when the optional params ask for the offline PIN call.
     */
    void updateParentalControlInfoIfRequired(){
        if(mContext.getOptionalParams().isOfflinePinCallRequired()) {
            getParentalControlInfo();
        }
    }

    /**
     * A non-empty x-skyott-usertoken header on any wrapped response replaces the stored OTT token.
     * A missing or empty header leaves the stored token unchanged.
     */
    void updateUserTokenIfAvailable(Map<String, String> headers) {
        String userToken = headers.get("x-skyott-usertoken");
        if(!TextUtils.isEmpty(userToken)){
            saveToken(userToken);
        }
    }

}
