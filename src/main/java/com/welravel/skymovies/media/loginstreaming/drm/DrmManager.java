/*
 * Drives the DRM agent for one caller: it binds the agent's service, activates the device and
 * starts OTT stream viewing sessions, and reports outcomes through a DrmCallback. Activation runs
 * through startActivation, which may first deactivate, and then activateDevice. The agent answers
 * in onActivationResult, which for one status code posts ReactivateTask through the handler until
 * a counter limit is reached. bindDrmService registers a DrmBindReceiver that calls back into
 * onInitializationResult, and that method can set the static ottTokenReset flag, shared by all
 * instances, so the next activation deactivates first. play builds a PlaybackSession, hands it to
 * a ViewingSessionBroadcastReceiver and registers that receiver before starting the session.
 */
package com.welravel.skymovies.media.loginstreaming.drm;

import static com.welravel.skymovies.media.loginstreaming.Logger.logDebug;
import static com.welravel.skymovies.media.loginstreaming.Logger.logError;
import static com.welravel.skymovies.media.loginstreaming.drm.StatusMessages.activationStatusMessage;
import static com.welravel.skymovies.media.loginstreaming.drm.StatusMessages.initializationStatusMessage;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.spslibrary.SpsLibrary2;
import com.welravel.skymovies.spslibrary.SpsLibraryWrapperImpl;
import com.solvolia.vgdrm.api.base.VGDrmBaseException;
import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;
import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession.VGDrmStreamViewingSessionType;

public class DrmManager implements ServiceConnection, VGDrmOnActivationListener, VGDrmOnInitializationListener {

    public static final String logTag = DrmManager.class.getSimpleName();

    protected PlaybackSession playbackSession;

    private Context context;

    private StreamingApplication application;

    /**
     * Counts automatic retries since the last startActivation. It is reset only there, so retries
     * run by ReactivateTask keep counting up.
     */
    private int reactivateAttempts = 0;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this manager; that thread must have a looper.
     */
    private Handler handler = new Handler();

    /** DRM ViewingSession Object Broadcast Receiver. */
    private ViewingSessionBroadcastReceiver viewingSessionReceiver;
    /**
     * True while viewingSessionReceiver is registered with LocalBroadcastManager, so the receiver
     * is never registered twice or unregistered when it is not registered.
     */
    private boolean receiverRegistered;

    /**
     * A single runnable instance, so each retry posts the same task object.
     */
    private final Runnable reactivateTask = new ReactivateTask(this);

    /**
     * Static, so it is shared by every DrmManager. onInitializationResult sets it after an OTT
     * token reset, and only a deactivation that completes without throwing clears it.
     */
    private static boolean ottTokenReset = false;

    private DrmCallback callback;

    /**
     * Package-visible so that ReactivateTask can read them when it repeats activation;
     * startActivation stores activationCode.
     */
    String userToken, activationCode;

    public DrmManager(Context context, DrmCallback callback, String userToken) {
        this.userToken = userToken;
        initialize(context, callback);
    }

    private void initialize(Context context, DrmCallback callback) {

        this.callback = callback;
        this.context = context;
        // The application context must be a StreamingApplication; otherwise this cast throws
        // ClassCastException.
        application = (StreamingApplication) context.getApplicationContext();
    }

    public VGDrmController getController() {

        // The controller is fetched from the factory singleton on every call, and the agent
        // version is logged each time.
        VGDrmController vgdrmController = VGDrmFactory.getInstance().getVGDrmController();
        logDebug(logTag, " The DRM Agent version is " + vgdrmController.getDrmVersion());
        return vgdrmController;
    }

    public void startActivation(String activationCode) {

        // Deactivation comes first when application.isDeactivated() is true or an OTT token reset
        // has happened, and its boolean result is saved back through saveDeactivatedFlag.
        if (application.isDeactivated() || ottTokenReset) {
            logDebug(logTag, "Deactivate is required");
            boolean deactivated = deactivate();
            logDebug(logTag, "Deactivate result: " + deactivated);
            application.saveDeactivatedFlag(deactivated);
        }

        // Resetting the counter here gives each caller-initiated activation a fresh set of up to
        // 15 retries.
        reactivateAttempts = 0;

        this.activationCode = activationCode;
        activateDevice(userToken, activationCode);
    }

    public void activateDevice(final String userToken, final String activationCode) {

        VGDrmController controller = getController();

        // When the agent needs a connection, the no-network error goes to the callback and no
        // activation is attempted. A retry that ends here stops the retry chain.
        if (controller.isConnectionRequired()) {
            logDebug(logTag, "Device need connection to Activate DRM");
            callback.onError(context.getString(R.string.error_no_network));
            return;
        }

        if (!controller.isDeviceActivated()) {
            logDebug(logTag, "Activating DRM agent...");
            logDebug(logTag, "userToken = <redacted>");

            String platformName = "exampleapp";

            // The listener is set before activating so the agent's answer arrives in
            // onActivationResult. The device identifier sent is the platform name, an underscore
            // and the controller's unique device id.
            controller.setOnActivationListener(this);
            controller.activateDevice(1, userToken, activationCode,
                    VGDrmController.VGDrmActivationReason.VGDRM_ACTIVATION_REASON_NEW_DEVICE,
                    platformName + "_" + controller.getUniqueDeviceIdentifier(),
                    VGDrmController.VGDrmActivationType.VGDRM_ACTIVATION_TYPE_NORMAL);
        } else {
            // An already activated device calls onActivated at once, without going through the
            // agent's activation or onActivationResult.
            logDebug(logTag, "Device is already activated. No need to reactivate");
            callback.onActivated();
        }
    }

    public void play(final String sCid, final String sDrmOfferPacket, final String sToken, final String sUrl,
            VGDrmStreamViewingSessionType play_stream_type, ViewingSessionBroadcastReceiver viewingSessionBroadcastReceiver) {

        logDebug(logTag, "mCid=" + sCid + " mUrl=" + sUrl + " playType=" + play_stream_type + " drmOfferPacket="
                + sDrmOfferPacket + " mToken=<redacted>");

        VGDrmFactory vgdrmFactory = VGDrmFactory.getInstance();
        VGDrmOTTStreamViewingSession ottStreamViewingSession = vgdrmFactory.createVGDrmOTTStreamViewingSession(play_stream_type);

        // The new session is handed to the receiver before registration, so incoming notifications
        // are compared against this session.
        playbackSession = new PlaybackSession(ottStreamViewingSession);
        viewingSessionBroadcastReceiver.setPlaybackSession(playbackSession);

        logDebug(logTag, "play...sourceId=<" + sCid + ">");
        logDebug(logTag, "play...drmOfferPacket=<" + sDrmOfferPacket + ">");
        logDebug(logTag, "play...sToken=<redacted>");
        logDebug(logTag, "play...baseUrl=<" + sUrl + ">");
        logDebug(logTag, "play...viewingType=<" + play_stream_type.toString() + ">");

        // A supplied receiver replaces the current one. Unregistering first clears
        // receiverRegistered, so the block below then registers the new receiver.
        if (viewingSessionBroadcastReceiver != null) {
            unregisterViewingReceiver();
            viewingSessionReceiver = viewingSessionBroadcastReceiver;
        }

        // Registration happens before start() so that notifications from the asynchronous start
        // reach the receiver.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
            intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_STATUS");
            intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
            LocalBroadcastManager.getInstance(context).registerReceiver(viewingSessionReceiver, intentFilter);
            receiverRegistered = true;
        }

        // Each setter forwards its value to the agent session straight away, and all of them are
        // applied before start() launches the session.
        playbackSession.setContentId(sCid);
        playbackSession.setDrmOfferPacket(sDrmOfferPacket);
        playbackSession.setDrmToken(sToken);
        playbackSession.setUrl(sUrl);

        VGDrmURLType baseUrlType = VGDrmURLType.VGDRM_URL_TYPE_BASE;
        playbackSession.setUrlType(baseUrlType);
        logDebug(logTag, "play...viewingType=<" + baseUrlType + ">");
        playbackSession.start();
    }

    public VGDrmController.VGDrmSoftwareUpgradeStatus getSoftwareUpgradeStatus() {

        // The status starts as up-to-date, so a VGDrmBaseException while querying is reported as
        // no upgrade being needed.
        VGDrmController.VGDrmSoftwareUpgradeStatus status =
                VGDrmController.VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_UP_TO_DATE;
        try {

            VGDrmController controller = getController();
            status = controller.getSoftwareUpgradeRequiredStatus();
            logDebug(logTag, "isSoftwareUpgradeRequired: " + status.toString());
        } catch (VGDrmBaseException e) {
            logError(logTag, "Exception thrown while checking isSoftwareUpgradeRequired. " + e.getMessage());
        }

        return status;
    }

    public void retryActivation(String userToken, String activationCode) {

        //Wait a second before trying to reactivate
        handler.postDelayed(reactivateTask, 1000L);
        // The counter has already been incremented by onActivationResult, so the first retry logs
        // attempt 1.
        logDebug(logTag, "Re-Activate DRM, attempt " + reactivateAttempts);
    }

    public boolean deactivate() {

        // Returns false only when the agent throws; a device that is not activated counts as
        // success.
        boolean result = true;
        VGDrmController controller = getController();

        try {
            if (controller.isDeviceActivated()) {
                logDebug(logTag, "Calling Deactivate...");
                controller.deactivateDevice();
                logDebug(logTag, "DRM agent deactivated.");
                // The shared token-reset flag is cleared only after deactivateDevice returns
                // without throwing.
                ottTokenReset = false;
            } else {
                logDebug(logTag, "Device is not activated. No need to deactivate");
            }
        } catch (VGDrmBaseException e) {
            logError(logTag, "Exception thrown while deactivating device. " + e.getMessage());
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public void unregisterViewingReceiver() {

        // Clearing the flag first and returning early when it is not set means that repeated calls
        // do nothing further.
        if (receiverRegistered) {
            receiverRegistered = false;
            logDebug(logTag, "Unregistering receiver...");
        } else {
            return;
        }

        if (viewingSessionReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(viewingSessionReceiver);
            viewingSessionReceiver = null;
        }
    }

    public void bindDrmService() {

        //Register a receiver in order to receive drm broadcast messages
        DrmBindReceiver receiver = new DrmBindReceiver(this);
        // The binding receiver is registered before bindVGDrmService so the binding notification
        // is not missed. Each call registers a new receiver, and that receiver unregisters itself
        // after one binding result.
        IntentFilter intentFilter = new IntentFilter("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        intentFilter.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);

        VGDrmController controller = getController();
        controller.bindVGDrmService(context, this);
    }

    public void unbindDrmService() {

        VGDrmController controller = getController();
        controller.unbindVGDrmService(context, this);
    }

    /**
     * Nothing is done on connect or disconnect; the binding outcome reaches this class through
     * DrmBindReceiver calling onInitializationResult.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onActivationResult(int status, int extendedStatus) {

        logDebug(logTag, "onActivationResult: status=" + status + "  extendedStatus=" + extendedStatus);
        // A non-zero status is prefixed with its hexadecimal form. For example, -1 gives
        // "0xffffffff: " followed by the message. Success has no prefix.
        String statusMessage = status != 0 ? "0x" + Integer.toHexString(status) + ": " : "";
        statusMessage += activationStatusMessage(status);
        logDebug(logTag, "activationStatusArrived: " + statusMessage);

        if (status == 0) {
            callback.onActivated();
        } else {
            // activation server error: retry up to 15 times
            if (status == -35651579 && reactivateAttempts < 15) {
                // The check comes before the increment, so counter values 0 to 14 lead to a retry.
                // Once the counter reaches 15, the next such failure goes to onError, as does any
                // other non-zero status.
                reactivateAttempts++;

                retryActivation(userToken, activationCode);
            } else {
                callback.onError(activationStatusMessage(status));
            }
        }
    }

    @Override
    public void onInitializationResult(int status) {

        // Logged at error level whatever the status.
        logError(logTag, "onInitializationResult: " + status);
        String statusMessage = initializationStatusMessage(status);
        logError(logTag, "InitStatusText: " + statusMessage);

        // When the library reports ready, its OTT token is reset and ready is cleared. The static
        // ottTokenReset flag then makes the next startActivation deactivate first.
        if (SpsLibrary2.ready) {
            logError(logTag, "Resetting OTT token");
            SpsLibraryWrapperImpl.getInstance().resetOTTToken();
            SpsLibrary2.ready = false;
            ottTokenReset = true;
        }

        if (callback != null) {
            callback.onInitialized(status, statusMessage);
        }
    }
}
