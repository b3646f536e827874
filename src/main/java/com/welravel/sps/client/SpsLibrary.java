/*
 * Provides the single entry object of the SPS client. init checks every declared field of the
 * InitParams by reflection and builds the instance, setClientReady then checks the ClientParams
 * and passes them to the shared SpsContext, and getApi hands the instance out. These calls must
 * come in that order, since getApi and setClientReady throw while no instance exists. Most API
 * methods log a marker and forward to the network wrapper or the account manager, both taken from
 * the same context. The class holds at most one heartbeat timer at a time, created on schedule and
 * cleared on stop.
 */
package com.welravel.sps.client;

import android.text.TextUtils;

import com.welravel.sps.account.AccountManagerKeys;
import com.welravel.sps.account.SpsAccountManager;
import com.welravel.sps.api.SpsNetworkWrapper;
import com.welravel.sps.api.common.payload.SpsBaseProtectionPayload;
import com.welravel.sps.api.downloads.SpsDownloadStatus;
import com.welravel.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.welravel.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.welravel.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.welravel.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.welravel.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.welravel.sps.api.heartbeat.SpsHeartbeatExistsException;
import com.welravel.sps.api.heartbeat.SpsHeartbeatParams;
import com.welravel.sps.api.heartbeat.SpsHeartbeatResponsePayload;
import com.welravel.sps.api.heartbeat.SpsHeartbeatStopResponsePayload;
import com.welravel.sps.api.heartbeat.SpsStreamPositionReader;
import com.welravel.sps.api.heartbeat.timer.SpsHeartbeatTimer;
import com.welravel.sps.api.play.live.SpsPlayLiveResponsePayload;
import com.welravel.sps.api.play.payload.SpsBasePlayEvents;
import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.welravel.sps.api.play.vod.SpsPlayVodResponsePayload;
import com.welravel.sps.api.registerdevice.SpsRegisterDeviceResponsePayload;
import com.welravel.sps.api.user.SpsUserDetailsResponsePayload;
import com.welravel.sps.errors.SpsInitException;
import com.welravel.sps.utils.SpsPinChecker;
import com.welravel.sps.utils.SpsPinLevelChecker;

import java.lang.reflect.Field;
import java.util.List;

import static com.welravel.sps.utils.NetworkLogger.NETWORK_LOGGER;

public class SpsLibrary implements SpsLibraryApi {

    private static final String TAG = SpsLibrary.class.getSimpleName();

    /**
     * Set only by init with non-null params; each such call replaces the previous instance, and
     * with it that instance's heartbeat timer reference.
     */
    private static SpsLibrary mInstance = null;

    private final SpsContext mSpsContext;

    private SpsNetworkWrapper mSpsNetworkWrapper;
    private SpsAccountManager mAccountManager;
    /**
     * Non-null from a successful scheduleHeartbeatProcess until stopHeartbeatProcess; a second
     * schedule while it is set throws.
     */
    private SpsHeartbeatTimer mHeartBeatTimer = null;

    /**
     * The wrapper and the account manager both come from one SpsContext, so network calls and
     * stored account values work on the same state.
     */
    private SpsLibrary(InitParams initParams) {

        NETWORK_LOGGER.log("+SpsLibrary initialised.");

        mSpsContext = new SpsContext(initParams);
        mSpsNetworkWrapper = new SpsNetworkWrapper(mSpsContext);
        mAccountManager = mSpsContext.getAccountManager();
    }

    /**
     * The device id is always required, and null or empty both fail, while the server url may be
     * left out only in offline mode.
     */
    private static void checkClientParams(ClientParams cp) {
        if (TextUtils.isEmpty(cp.deviceId)) {
            throw new SpsInitException("device id is not set");
        }
        if (!cp.isOfflineMode && TextUtils.isEmpty(cp.serverUrl)) {
            throw new SpsInitException("server url is not set");
        }
    }

    /**
     * Returns the Sps Library API.
     *
     * @return the API.
     */
    public static SpsLibrary getApi() {
        if (mInstance == null) {
            throw new SpsInitException("SPS Library was not initialized properly");
        }
        return mInstance;
    }

    /**
     * Initialises the SPS Library. Must be called before anything else happens.
     *
     * @param initParams the initialisation parameters
     */
    public static void init(InitParams initParams) {

        NETWORK_LOGGER.log("+init");

        // A null argument is ignored without error, leaving any earlier instance in place; if
        // there was none, getApi still throws afterwards.
        if (initParams != null) {
            paramsCheck(initParams);
            mInstance = new SpsLibrary(initParams);
        }
    }

    /**
     * Checks each field declared directly on the object's class, not inherited ones: a null value
     * or an empty String throws SpsInitException naming the field. A primitive field is boxed by
     * field.get and so never fails the null check.
     */
    private static void paramsCheck(Object object) {
        Field[] fields = object.getClass().getDeclaredFields();

        for (Field field : fields) {
            try {
                Object value = field.get(object);

                if (value == null) {
                    throw new SpsInitException(field.getName() + " is null");
                }

                if (field.getType().equals(String.class) && ((String) value).isEmpty()) {
                    throw new SpsInitException(field.getName() + " is empty");
                }
            } catch (IllegalAccessException e) {
                // A field that reflection is not allowed to read is only logged, and its value
                // goes unchecked; init still builds the instance.
                NETWORK_LOGGER.log("+paramsCheck IllegalAccessException:" + e.getMessage());
            } catch (IllegalArgumentException e) {
                NETWORK_LOGGER.log("+paramsCheck IllegalArgumentException:" + e.getMessage());
            }
        }
    }

    /**
     * Transitions the library from the initialising state to a state where methods can be called. Checks the client params and
     * passes them to the setClientParams method (below).
     *
     * @param clientParams to be passed into the library.
     */
    public static void setClientReady(ClientParams clientParams) {

        NETWORK_LOGGER.log("+setClientReady");

        // Calling setClientReady before init fails here instead of dereferencing a null instance.
        if (mInstance == null) {
            throw new SpsInitException("Init must be called before");
        }

        checkClientParams(clientParams);

        // The checks live in this static method only; calling setClientParams directly on the
        // instance skips checkClientParams.
        mInstance.setClientParams(clientParams);
    }

    @Override
    public void doBatchUpdate(List<String> idList, SpsBatchUpdateStatus status, SpsCallback<SpsBatchUpdateDLResponsePayload> callback) {
        NETWORK_LOGGER.log("+doBatchUpdate");
        mSpsNetworkWrapper.doBatchUpdate(idList, status, callback);
    }

    @Override
    public void doHeartbeat(String id, int progress, SpsCallback<SpsHeartbeatResponsePayload> callback) {
        NETWORK_LOGGER.log("+doHeartbeat");
        // The position is divided by 1000 with integer division, so 65,432 is sent as 65 and any
        // value below 1000 as 0.
        mSpsNetworkWrapper.doHeartBeat(id, progress / 1000, callback);
    }

    @Override
    public void doHeartbeatStop(String id, long endPosition, SpsCallback<SpsHeartbeatStopResponsePayload> callback) {
        NETWORK_LOGGER.log("+doHeartbeatStop");
        // Same scaling as doHeartbeat but on a long: 7,200,999 is sent as 7,200.
        mSpsNetworkWrapper.sendHeartbeatStop(id, endPosition / 1000, callback);
    }

    public SpsContext getContext() {
        return mSpsContext;
    }

    @Override
    public void getDownloadInitToken(SpsProtectionType protectionType, SpsCallback<SpsBaseProtectionPayload> callback) {
        NETWORK_LOGGER.log("+getDownloadInitToken");
        mSpsNetworkWrapper.getDownloadInitToken(protectionType, callback);
    }

    @Override
    public void getDownloadToken(String downloadId, SpsCallback<SpsInitDLResponsePayload> callback) {
        NETWORK_LOGGER.log("+getDownloadToken");
        mSpsNetworkWrapper.initDownload(downloadId, callback);
    }

    @Override
    public void getDownloads(SpsDownloadStatus status, Integer count, SpsCallback<SpsGetDLResponsePayload> callback) {
        NETWORK_LOGGER.log("+getDownloads");
        mSpsNetworkWrapper.getDownloads(status, count, callback);
    }

    @Override
    public void getLiveToken(String channelId, String parentalControlPin, SpsCallback<SpsPlayLiveResponsePayload> callback) {
        NETWORK_LOGGER.log("+getLiveToken");
        mSpsNetworkWrapper.getLiveToken(channelId, parentalControlPin, callback);
    }

    @Override
    public OptionalParams getOptionalParams() {
        return mSpsContext.getOptionalParams();
    }

    @Override
    public long getSyncTime() {
        return mSpsContext.getTimeSyncManager().getSyncTime();
    }

    @Override
    public void getUserDetails(SpsCallback<SpsUserDetailsResponsePayload> userDetailsCallback) {
        NETWORK_LOGGER.log("+getUserDetails");
        mSpsNetworkWrapper.getUserDetails(userDetailsCallback);
    }

    @Override
    public void getVodToken(String assetId, String parentalControlPin, SpsCallback<SpsPlayVodResponsePayload> callback) {
        NETWORK_LOGGER.log("+getVodToken");
        mSpsNetworkWrapper.getVodToken(assetId, parentalControlPin, callback);
    }

    @Override
    public String getWebOAuthToken() {
        NETWORK_LOGGER.log("+getWebAuthToken");
        return mAccountManager.getWebOAuthToken();
    }

    @Override
    public boolean isAuthTokenAvailable() {
        NETWORK_LOGGER.log("+isAuthTokenAvailable");
        return mAccountManager.isAuthTokenAvailable();
    }

    @Override
    public boolean isPinRequired(SpsPinLevel spsPinLevel) {
        NETWORK_LOGGER.log("+isPinRequired");
        // A new checker is made on each call and decides from the data held by the account
        // manager.
        return new SpsPinLevelChecker().isPinRequired(spsPinLevel, mAccountManager);
    }

    @Override
    public void notifyDownloadCancelled(String downloadId, SpsCallback<SpsCancelDLResponsePayload> callback) {
        NETWORK_LOGGER.log("+notifyDownloadCancelled");
        mSpsNetworkWrapper.notifyDownloadCancelled(downloadId, callback);
    }

    @Override
    public void notifyDownloadDeleted(String downloadId, SpsCallback<SpsDeleteDLResponsePayload> callback) {
        NETWORK_LOGGER.log("+notifyDownloadDeleted");
        mSpsNetworkWrapper.notifyDownloadDeleted(downloadId, callback);
    }

    @Override
    public String readValue(String key) {
        // Only the key is logged, never the value read for it.
        String value = mAccountManager.readValue(key);

        NETWORK_LOGGER.log("+readValue " + " key :" + key);

        return value;
    }

    @Override
    public void registerDevice(SpsCallback<SpsRegisterDeviceResponsePayload> callback) {
        NETWORK_LOGGER.log("+registerDevice");
        mSpsNetworkWrapper.registerDevice(callback);
    }

    @Override
    public void requestLogout() {
        NETWORK_LOGGER.log("+requestLogout");
        // The wrapper sends the server logout only while the web token is stored, so it goes
        // first; the stored web token is deleted right after, whatever the server answers.
        mSpsNetworkWrapper.requestLogout();
        mAccountManager.deleteWebOAuthToken();
    }

    @Override
    public void resetOTTToken() {
        // The OTT token is overwritten with an empty string under the OTT_TOKEN key.
        mAccountManager.writeValue(AccountManagerKeys.OTT_TOKEN, "");
    }

    @Override
    public void saveWebOAuthToken(String token) {
        NETWORK_LOGGER.log("+saveWebAuthToken");
        mAccountManager.saveWebOAuthToken(token);
    }

    @Override
    public void scheduleHeartbeatProcess(SpsBasePlayEvents basePlayEvents, SpsStreamPositionReader streamPositionReader,
                                         SpsHeartbeatCallback heartbeatMessageCallback) {
        NETWORK_LOGGER.log("+scheduleHeartbeatProcess");
        // With DCM disabled no timer is created and the callback's dcmDisabled is invoked instead,
        // so a later stopHeartbeatProcess has nothing to stop.
        if (mSpsContext.getOptionalParams().isDcmEnabled()) {
            // Only one timer may exist, so the caller must call stopHeartbeatProcess before
            // scheduling again or SpsHeartbeatExistsException is thrown.
            if (mHeartBeatTimer != null) {
                throw new SpsHeartbeatExistsException("Schedule HeartBeat was called again without calling stopHeartBeat");
            }
            // The timer gets the wrapper, the position reader, the callback and the context; the
            // play events are wrapped in SpsHeartbeatParams and passed to scheduleStartHeatbeat.
            mHeartBeatTimer = new SpsHeartbeatTimer(mSpsNetworkWrapper, streamPositionReader, heartbeatMessageCallback, mSpsContext);
            mHeartBeatTimer.scheduleStartHeatbeat(new SpsHeartbeatParams(basePlayEvents));
        } else {
            heartbeatMessageCallback.dcmDisabled();
        }
    }

    @Override
    public void setClientParams(ClientParams clientParams) {
        NETWORK_LOGGER.log("+setClientParams");
        // Completes the context's initialisation; reached through setClientReady after its checks,
        // or directly without them.
        mSpsContext.completeInitialisation(clientParams);
    }

    @Override
    public void stopHeartbeatProcess() {
        NETWORK_LOGGER.log("+stopHeartbeatProcess");
        // Any scheduled timer is stopped and cleared, whatever the DCM setting is at stop time.
        if (mHeartBeatTimer != null) {
            mHeartBeatTimer.stopHeartbeat();
            mHeartBeatTimer = null;
        }
    }

    @Override
    public void stopSyncTime() {
        // Stops the same time sync manager that getSyncTime reads from.
        mSpsContext.getTimeSyncManager().stopSyncTime();
    }

    @Override
    public boolean validatePin(String pin) {
        NETWORK_LOGGER.log("+validatePin");
        // The PIN is verified against the context by a new checker on each call.
        return new SpsPinChecker().verify(pin, mSpsContext);
    }

    @Override
    public void writeValue(String key, String value) {
        NETWORK_LOGGER.log("+writeValue");
        // Stores the value under the key in the account manager, where readValue reads it back.
        mAccountManager.writeValue(key, value);
    }
}
