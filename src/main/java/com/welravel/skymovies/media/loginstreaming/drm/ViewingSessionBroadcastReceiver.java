/*
 * Listens for the DRM agent's viewing-session notifications and passes those belonging to the
 * current PlaybackSession on to a DrmCallback. DrmManager.play sets the session and registers this
 * receiver. onReceive filters by action and category, extracts the status code and the sender's
 * session object, and hands matching events to handleStatus. handleStatus maps three status codes
 * to callback methods and only logs the rest.
 */
package com.welravel.skymovies.media.loginstreaming.drm;

import static com.welravel.skymovies.media.loginstreaming.drm.StatusMessages.vgdrmStatusMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welravel.skymovies.media.loginstreaming.Logger;
import com.solvolia.vgdrm.api.generic.VGDrmIllegalStateException;
import com.solvolia.vgdrm.api.generic.VGDrmStatus;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;

import java.io.Serializable;

public class ViewingSessionBroadcastReceiver extends BroadcastReceiver {

    private static final String logTag = ViewingSessionBroadcastReceiver.class.getSimpleName();

    private DrmCallback callback = null;
    private DrmManager drmManager = null;
    /**
     * Set by DrmManager.play before registration; while it is null, every viewing-session
     * notification is dropped.
     */
    private PlaybackSession playbackSession;

    public void setDrmManager(DrmManager drmManager) {
        this.drmManager = drmManager;
    }

    public void setPlaybackSession(PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }

    public ViewingSessionBroadcastReceiver(DrmCallback callback) {
        this.callback = callback;
    }

    /**
     * Only three codes lead to callbacks, and nothing is called when callback is null. Any other
     * code, including the 0 used when no status object arrived, is only logged.
     */
    private void handleStatus(int status, VGDrmStreamViewingSession viewingSessionObj) {

        if (status == 1032585360) {
            Logger.logDebug(logTag, "status == VGDrmStatusCodes.VGDRM_STATUS_PLAYBACK_READY ");
            if (callback != null) {
                // If getLocalURL throws, the trace is printed, onPlaybackReady is never
                // called and onError is raised instead.
                try {
                    callback.onPlaybackReady(viewingSessionObj.getLocalURL());
                } catch (VGDrmIllegalStateException e) {
                    e.printStackTrace();
                    callback.onError(e.toString());
                }
            }
        } else if (-41942891 == status) {
            // For this code, onDeviceRooted is called with no message.
            Logger.logDebug(logTag, "VGDrmStatusCodes.VGDRM_STATUS_DEVICE_IS_ROOTED" );

            if (callback != null) {
                callback.onDeviceRooted();
            }

        } else if (-41942911 == status) {
            // For this code, onError is raised only when vgdrmStatusMessage returns non-empty
            // text; null or empty text makes the event silent.
            Logger.logDebug(logTag, "status == VGDrmStatusCodes.VGDRM_STATUS_DRM_AGENT_INTERNAL_ERROR");
            if (callback != null) {
                String statusMessage = vgdrmStatusMessage(status);
                if (!TextUtils.isEmpty(statusMessage)) {
                    callback.onError(statusMessage);
                }
            }
        } else {
            Logger.logDebug(logTag, "status == " + status);
        }
    }

    private void removeSticky(Context context, Intent intent) {
        // don't forget to check the isInitialStickyBroadcast
        if (isInitialStickyBroadcast()) {
            // Remove the sticky broadcast when it is the initial broadcast
            Logger.logDebug(logTag, "onReceive: Initial Sticky Brodcast!!!. Removing stickyBroadcast");
            context.removeStickyBroadcast(intent);
        }
    }

    private boolean isDrmNotification(Intent intent) {
        return intent.getAction().equals("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
    }

    private boolean isViewingSessionIntent(Intent intent) {
        return intent.getCategories().contains("com.solvolia.vgdrm.category.VGDRM_CATEGORY_VIEWING_SESSION");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        int extractedStatus;
        Logger.logDebug(logTag, "onReceive: " + intent.getAction());
        if (isDrmNotification(intent)) {

            Logger.logDebug(logTag, "onReceive: DRM intent.");
            removeSticky(context, intent);
            if (isViewingSessionIntent(intent)) {

                Logger.logDebug(logTag, "onReceive: isViewingSessionIntent");
                // A missing status object gives 0, which handleStatus only logs.
                VGDrmStatus status = (VGDrmStatus) intent.getSerializableExtra("vgdrmStatusObj");
                if (status != null) {
                    extractedStatus = status.getStatusCode();
                } else {
                    extractedStatus = 0;
                }

                Serializable viewingSessionObj = intent.getSerializableExtra("viewingSessionObject");
                // Only a session object of the agent's viewing-session type is considered;
                // anything else is ignored without being logged.
                if (viewingSessionObj != null && viewingSessionObj instanceof VGDrmStreamViewingSession) {

                    VGDrmStreamViewingSession viewingSessionObject = (VGDrmStreamViewingSession) viewingSessionObj;
                    // Events that arrive before a session is set are dropped. The equals check
                    // against the wrapped session then filters out notifications for any other
                    // session, such as one replaced by a later play call.
                    if (playbackSession != null && playbackSession.getStreamSession() != null) {

                        Logger.logDebug(logTag, "(viewingSessionObj != null && mStreamSession != null && mStreamSession.getStreamSession() != null)");
                        // check that this viewing session stream belongs to
                        // this client
                        if (viewingSessionObject.equals(playbackSession.getStreamSession())) {

                            Logger.logDebug(logTag, "viewingSessionObj.equals(mStreamSession.getStreamSession())");
                            handleStatus(extractedStatus, viewingSessionObject);
                        } else {
                            Logger.logDebug(logTag, "onReceive: viewing session mismatch");
                        }
                    }
                }
            }
        } else {
            Logger.logDebug(logTag, "onReceive: Non DRM intent. Ignoring...");
        }
    }
}
