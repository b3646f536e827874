/*
 * Starts the video player activity for a live channel. setChannel stores the channel and runs
 * launch right away. After the gates in PlaybackLauncher pass, startPlayback packs the channel's
 * session fields and flags into a Bundle. That Bundle goes on an Intent for VideoPlayerWrapper.
 */
package com.welravel.skymovies.media.loginstreaming.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welravel.skymovies.media.common.StreamMode;
import com.welravel.skymovies.media.loginstreaming.Logger;
import com.welravel.skymovies.media.loginstreaming.blacklist.BlacklistCheck;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.loginstreaming.utils.NetworkErrorDialogs;
import com.welravel.skymovies.media.player.VideoPlayerWrapper;

public class ChannelPlaybackLauncher extends PlaybackLauncher {
    public static final String TAG = ChannelPlaybackLauncher
            .class.getSimpleName();
    private LiveStreamInfo channelInfo;

    public ChannelPlaybackLauncher(Context context, AppState appState,
                                   NetworkErrorDialogs dialogs,
                                   BlacklistCheck blacklistCheck) {
        super(context, appState, dialogs, blacklistCheck);
    }

    /**
     * Passing null here causes a NullPointerException in startPlayback once the gates pass.
     */
    public void setChannel(LiveStreamInfo channel) {
        this.channelInfo = channel;
        launch();
    }

    @Override
    public void startPlayback() {
        Logger.logDebug(TAG, "is channel encrypted? " + !channelInfo.isEncrypted());

        // The extra keys must match what the player reads. stream_mode is sent as the enum
        // ordinal, so reordering StreamMode changes the value the player receives.
        Bundle bundle = new Bundle();
        bundle.putString("title", channelInfo.getTitle());
        bundle.putString("cid", channelInfo.getChannelId());
        bundle.putString("ndsToken", channelInfo.getNdsToken());
        bundle.putString("base_url", channelInfo.getBaseUrl());
        bundle.putString("user_name", channelInfo.getUserName());
        Log.d(TAG, "user_token = " + channelInfo.getUserName());
        bundle.putBoolean("is_channel_encrypted", !channelInfo.isEncrypted());
        bundle.putInt("stream_mode", StreamMode.LINEAR.ordinal());
        // isWholesale takes the value of dialogs.shouldShowHelp().
        bundle.putBoolean("isWholesale", dialogs.shouldShowHelp());
        bundle.putParcelable("BASE_PLAY_EVENTS", channelInfo.getPlayEvents());

        final Intent intent = new Intent(context, VideoPlayerWrapper.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
