/*
 * Drives a playback request from the user to the player: startStream shows a spinner, stores the
 * linear and on-demand choices and runs AuthCheckTask. A signed-out result hides the spinner and
 * starts sign-in with this presenter as callback, and onResult later reshows it; a signed-in
 * result goes straight to showPlaybackOptions. That method plays the one choice given, asks the
 * user when both are present, or shows an error when neither is. Playing builds an
 * SpsStreamingPresenter with this presenter as its listener and calls retry; the ready callbacks
 * track the play, hand the stream to the activity and clear the stored choices.
 */
package com.welravel.skymovies.modelhelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.SkyStreamingActivity;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.analytics.MovieTracker;
import com.welravel.skymovies.auth.Callback;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.loginstreaming.model.StreamLoginRequest;
import com.welravel.skymovies.spslibrary.SpsStreamingPresenter;

public class StreamPresenter implements Callback, StreamCallback, LoadingView {

    private SpsStreamingPresenter streamSession;
    private SessionManager authHelper;
    /**
     * Set by cancelStream and cleared only by startStream; while true, playLinear and
     * playOnDemandStream start nothing.
     */
    private boolean cancelled = false;
    /**
     * The choices held between startStream and playback; either may be null, and clearSelection
     * empties both once a stream is handed over or no choice was given.
     */
    private LiveStreamInfo onDemandItem;
    private StreamLoginRequest linearChannel;
    private SkyStreamingActivity activity;
    /**
     * Created once in the constructor and reused for every request; cancelling it runs
     * cancelStream.
     */
    private ProgressDialog progressDialog;

    /**
     * Passed to each tracking call; null until the setters are called.
     */
    private ModuleType logoLoader;
    private ModuleType posterLoader;

    private MovieTracker appServices;


    public StreamPresenter(SkyStreamingActivity activity) {
        this.activity = activity;
        this.authHelper = new SessionManager(activity);
        SkyApplication app = (SkyApplication) activity.getApplicationContext();
        this.appServices = app.getComponent();
        progressDialog = createProgressDialog();
    }


    /**
     * loggedOut comes from AuthCheckTask: true hides the spinner, starts sign-in and registers
     * this presenter with the activity as auth callback; false offers the playback options at
     * once.
     */
    void onAuthResult(Boolean loggedOut) {

        if (loggedOut) {
            dismissLoading();
            authHelper.startSignIn(this);
            activity.setAuthCallback(this);
        } else {
            showPlaybackOptions();
        }

    }

    @Override
    public void onResult() {

        showLoading();
        showPlaybackOptions();

    }


    public void setLogoLoader(ModuleType logoLoader) {
        this.logoLoader = logoLoader;
    }

    public void setPosterLoader(ModuleType posterLoader) {
        this.posterLoader = posterLoader;
    }

    @Override
    public void onLinearReady(StreamLoginRequest stream) {
        appServices.trackVideoPlay(stream.getTitle(), stream.getGuid(), logoLoader, posterLoader);
        activity.confirmStreamOn3GClip(stream);
        dismissLoading();
        // Dropping both choices means a later request starts from what startStream stores.
        clearSelection();
    }

    @Override
    public void onOnDemandReady(LiveStreamInfo stream) {

        // An extra of "CHANNEL_LOGO", in any letter case, is tracked as a video start with only
        // the logo loader; any other extra, null included, as a video play.
        if ("CHANNEL_LOGO".equalsIgnoreCase(stream.getExtra())) {
            appServices.trackVideoStart(stream.getStreamId(), stream.getChannelId(), logoLoader);
        } else {
            appServices.trackVideoPlay(stream.getTitle(), stream.getChannelId(), logoLoader, posterLoader);
        }
        activity.confirmStreamOn3GChannel(stream);
        dismissLoading();
        clearSelection();
    }

    private void clearSelection() {
        linearChannel = null;
        onDemandItem = null;
    }

    /**
     * cancelled is cleared first so an earlier cancel does not block this request, and both
     * choices are stored before the task starts because its result leads showPlaybackOptions to
     * read them.
     */
    public void startStream(StreamLoginRequest linear, LiveStreamInfo onDemand) {
        cancelled = false;
        showLoading();
        this.linearChannel = linear;
        this.onDemandItem = onDemand;
        new AuthCheckTask(this).execute(authHelper);
    }

    /**
     * With no linear channel stored, showPlaybackOptions goes straight to the on-demand stream
     * after the auth check.
     */
    public void playOnDemand(LiveStreamInfo onDemand) {
        startStream(null, onDemand);
    }


    /**
     * Once cancelled is set, calls start no stream until startStream clears it.
     */
    void playLinear(StreamLoginRequest linear) {
        if (!cancelled) {
            // The new session replaces the earlier reference, so cancelStream reaches only the
            // latest one.
            streamSession = createLinearStream(linear);
            streamSession.retry();
        }
    }

    /**
     * Same as playLinear, for an on-demand item.
     */
    void playOnDemandStream(LiveStreamInfo onDemand) {
        if (!cancelled) {
            streamSession = createOnDemandStream(onDemand);
            streamSession.retry();
        }
    }

    SpsStreamingPresenter createOnDemandStream(LiveStreamInfo stream) {
        return new SpsStreamingPresenter(activity, authHelper, this, this, stream);
    }

    SpsStreamingPresenter createLinearStream(StreamLoginRequest stream) {
        return new SpsStreamingPresenter(activity, authHelper, this, this, stream);
    }

    private void showPlaybackOptions() {
        // Both choices ask the user; one plays it; none shows an error that closes only through
        // its button, then clears the selection.
        if (linearChannel != null && onDemandItem != null) {
            showChoiceDialog(linearChannel, onDemandItem);
        } else if (linearChannel != null) {
            playLinear(linearChannel);
        } else if (onDemandItem != null) {
            playOnDemandStream(onDemandItem);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.close, null);
            builder.setTitle(R.string.unexpected_error_title);
            builder.setMessage(R.string.unexpected_error_stream_message);
            builder.show();
            clearSelection();
        }
    }

    /**
     * The second label is formatted with the on-demand item's stream id. Cancelling this dialog or
     * pressing its negative button only hides the spinner, leaving the choices stored until the
     * next startStream.
     */
    private void showChoiceDialog(StreamLoginRequest linearChannel, LiveStreamInfo onDemandItem) {

        CharSequence[] items = new CharSequence[]{
                activity.getString(R.string.watch_on_demand),
                activity.getString(R.string.watch_linear, onDemandItem.getStreamId())
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.app_name)
                .setCancelable(true)
                .setOnCancelListener(new DialogDismissListener(StreamPresenter.this))
                .setNegativeButton(R.string.alert_dialog_negative, new ChoiceCancelListener(StreamPresenter.this))
                .setItems(items, new ChannelChoiceListener(StreamPresenter.this, linearChannel, onDemandItem))
                .create()
                .show();

    }

    @Override
    public void dismissLoading() {
        // Does nothing when the dialog is missing or already hidden, so it may be called more than
        // once per request.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The flag is set before the session is cancelled, so a choice made afterwards starts nothing;
     * with no session yet, only the flag is set.
     */
    void cancelStream() {
        cancelled = true;
        if (streamSession != null) {
            streamSession.cancel();
        }
    }

    /**
     * The spinner can be cancelled with the back key but not by touching outside it; cancelling
     * runs cancelStream through ProgressCancelListener.
     */
    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(activity.getString(R.string.loading));
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new ProgressCancelListener(this));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void showLoading() {
        // Does nothing if the spinner is already showing.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }




    /**
     * The stream lifecycle callbacks are empty; only the loading methods of LoadingView do work
     * here.
     */
    @Override
    public void onStreamStart() {

    }

    @Override
    public void onStreamStop() {

    }

    @Override
    public void onStreamEnd() {

    }
}
