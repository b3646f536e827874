/*
 * Sends live-channel and on-demand playback requests through a 3G confirmation step to one of two
 * launchers. Both launchers are built in onCreate and share one AppState and one
 * NetworkErrorDialogs. A pre-streaming action left pending by SkyActivity's result handling is
 * settled in resumePendingAction by running a stored callback. Resume and pause start and stop
 * connectivity monitoring, and resume shows one-off dialogs flagged on the application.
 */
package com.welravel.skymovies;

import android.app.AlertDialog;
import android.os.Bundle;

import com.welravel.skymovies.auth.Callback;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.loginstreaming.model.StreamLoginRequest;
import com.welravel.skymovies.media.loginstreaming.playback.AppState;
import com.welravel.skymovies.media.loginstreaming.playback.ChannelPlaybackLauncher;
import com.welravel.skymovies.media.loginstreaming.playback.VodPlaybackLauncher;
import com.welravel.skymovies.media.loginstreaming.utils.NetworkErrorDialogs;

/**
 * Base activity for the app that wires up logic needed by video streaming, that is live channels
 * and on-demand videos.
 */

public class SkyStreamingActivity extends SkyRemoteRecordActivity {

    /**
     * Both launchers stay null until onCreate runs, and until then playItem and playClip do
     * nothing.
     */
    private VodPlaybackLauncher watchHandler;
    private ChannelPlaybackLauncher streamHandler;
    /**
     * Stays set until resumePendingAction consumes it; a later setAuthCallback replaces an earlier
     * callback.
     */
    private Callback authCallback;
    protected NetworkErrorDialogs streamingHelper;

    /**
     * Hands the channel to the channel playback launcher.
     */
    void playItem(LiveStreamInfo item) {
        // A null channel or a missing launcher is dropped with no error.
        if (item != null && streamHandler != null) {
            streamHandler.setChannel(item);
        }
    }

    /**
     * Hands the VOD request to the VOD playback launcher.
     */
    void playClip(StreamLoginRequest vodInfo) {
        if (vodInfo != null && watchHandler != null) {
            watchHandler.setVodInfo(vodInfo);
        }
    }

    public void setAuthCallback(final Callback callback) {
        this.authCallback = callback;
    }

    /**
     * Kick off channel playback, asking for confirmation before streaming on 3G
     */
    public void confirmStreamOn3GChannel(final LiveStreamInfo item) {
        // When hasNetwork is false, playback starts without asking. The prompt appears only when
        // it is true and 3G is not enabled.
        if (this.getStreamingApplication().hasNetwork()) {
            if (!this.getStreamingApplication().isThreeGEnabled()) {
                // Declining does nothing. Confirming runs WatchClickListener, which enables 3G and
                // then calls playItem.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.streaming_confirm_stream_on_3G, item.getTitle()))
                        .setNegativeButton(
                                R.string.streaming_confirm_not_now,
                                null)
                        .setPositiveButton(
                                R.string.streaming_confirm_watch,
                                new WatchClickListener(this, item)).show();
            } else {
                playItem(item);
            }
        } else {
            playItem(item);
        }
    }

    /**
     * Kick off clip playback, per confirmStreamOn3GChannel
     */
    public void confirmStreamOn3GClip(final StreamLoginRequest vodInfo) {
        // Same decision as for channels, ending in playClip through ClipWatchClickListener or
        // directly.
        if (getStreamingApplication().hasNetwork()) {
            if (!getStreamingApplication().isThreeGEnabled()) {
                new AlertDialog.Builder(SkyStreamingActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.app_name)
                        .setMessage(
                                getString(R.string.streaming_confirm_stream_on_3G, vodInfo.getTitle()))
                        .setNegativeButton(
                                R.string.streaming_confirm_not_now,
                                null)
                        .setPositiveButton(R.string.streaming_confirm_watch,
                                new ClipWatchClickListener(this, vodInfo))
                        .show();
            } else {
                playClip(vodInfo);
            }
        } else {
            playClip(vodInfo);
        }
    }

    @Override
    public StreamingApplication getStreamingApplication() {
        // The application object must be a StreamingApplication, or this cast throws
        // ClassCastException.
        return (StreamingApplication) getApplicationContext();
    }

    @Override
    public void resumePendingAction() {
        // The superclass only handles StartRemoteRecord, so the check below still sees the
        // StartPreStreaming value set in onActivityResult.
        super.resumePendingAction();

        // Check flags we may have set before
        if (pendingAction == PendingAction.StartPreStreaming) {
            // With no callback, the pending action is kept for a later resume.
            if (authCallback != null) {
                // Cleared before calling back, so a callback that re-enters this method finds
                // nothing pending.
                pendingAction = PendingAction.NoAction;
                // The callback runs only when login details exist. It is dropped either way, so it
                // fires at most once.
                if (((SkyApplication) SkyApplication.getInstance()).getLoginDetails() != null) {
                    authCallback.onResult();
                }
                authCallback = null;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both launchers share this helper and the AppState below, but each gets its own
        // SessionManager.
        streamingHelper = new NetworkErrorDialogs(this, new SessionManager(this));

        // Shared state for the launchers
        AppState state = new AppState(this);

        // Get the handlers
        streamHandler = new ChannelPlaybackLauncher(this, state, streamingHelper, new SessionManager(this));
        watchHandler = new VodPlaybackLauncher(this, state, streamingHelper, new SessionManager(this));
    }

    @Override
    public void onPause() {
        // Pairs with startMonitoring in onResume. super.onPause has already unregistered the
        // record-status receiver.
        super.onPause();

        // Stop the object that monitors network and session status
        getStreamingApplication().getConnectivityHelper().stopMonitoring();
    }

    @Override
    protected void onResume() {
        // super.onResume first refreshes skyCustomer, checks sync and registers the record-status
        // receiver.
        super.onResume();

        StreamingApplication streamingApp = getStreamingApplication();

        // Resume the object that monitors network and session status
        streamingApp.getConnectivityHelper().startMonitoring();

        // Show the device limit dialog if flagged
        if (streamingApp.isActive()) {
            streamingHelper.showDeviceLimitDialog();
            // Reset right after showing, so the device limit dialog appears once each time the
            // flag is set.
            streamingApp.setActive(false);
        }

        // Show the HDMI blocked dialog if flagged
        if (streamingApp.isWifiOnly()) {
            streamingHelper.showHdmiBlockedDialog();
            // Reset in the same way, so the HDMI blocked dialog shows once per flag set.
            streamingApp.setWifiOnly(false);
        }

    }

}
