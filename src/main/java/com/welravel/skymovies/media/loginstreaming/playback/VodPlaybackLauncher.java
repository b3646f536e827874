/*
 * Starts the video player activity for an on-demand asset. setVodInfo stores the request and runs
 * launch, which applies the upgrade and login gates. Only after those gates pass does
 * startPlayback pack the request's fields into intent extras for VideoPlayerWrapper.
 */
package com.welravel.skymovies.media.loginstreaming.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welravel.skymovies.media.common.StreamMode;
import com.welravel.skymovies.media.loginstreaming.blacklist.BlacklistCheck;
import com.welravel.skymovies.media.loginstreaming.model.StreamLoginRequest;
import com.welravel.skymovies.media.loginstreaming.utils.NetworkErrorDialogs;
import com.welravel.skymovies.media.player.VideoPlayerWrapper;

public class VodPlaybackLauncher extends PlaybackLauncher {
    public static final String TAG = VodPlaybackLauncher.class.getSimpleName();
    private StreamLoginRequest vodInfo;

    public VodPlaybackLauncher(Context context, AppState appState,
                               NetworkErrorDialogs dialogs, BlacklistCheck blacklistCheck) {
        super(context, appState, dialogs, blacklistCheck);
    }

    private String truncateAt(String baseString, String truncAfter) {
        if (baseString != null && truncAfter != null) {
            int index = baseString.indexOf(truncAfter);
            if (index != -1) {
                return baseString.substring(0, index);
            }
        }

        return baseString;
    }

    public void setVodInfo(StreamLoginRequest vodInfo) {
        this.vodInfo = vodInfo;
        launch();
    }

    @Override
    public void startPlayback() {
        Bundle bundle = new Bundle();
        bundle.putString("ASSET_ID", vodInfo.getAssetId());
        bundle.putString("title", vodInfo.getTitle());
        bundle.putString("guid", vodInfo.getGuid());
        bundle.putString("ndsToken", vodInfo.getNdsToken());
        Log.d(TAG, "vod.getStreamUrl() " + vodInfo.getBaseUrl());
        // The base URL is cut just before the asset id, so the player gets the path prefix without
        // the asset-specific tail.
        bundle.putString("base_url", truncateAt(vodInfo.getBaseUrl(), vodInfo.getAssetId()));
        Log.d(TAG, "user_token = " + vodInfo.getUserName());
        bundle.putString("user_name", vodInfo.getUserName());
        // SVOD mode is passed by its ordinal, and is_channel_encrypted is always true for
        // on-demand content.
        bundle.putInt("stream_mode", StreamMode.SVOD.ordinal());
        bundle.putBoolean("is_channel_encrypted", true);
        bundle.putBoolean("isWholesale", dialogs.shouldShowHelp());
        // The title is sent under both the title and VOD_TITLE keys.
        bundle.putString("VOD_TITLE", vodInfo.getTitle());
        bundle.putParcelable("BASE_PLAY_EVENTS", vodInfo.getPlayEvents());

        final Intent intent = new Intent(context, VideoPlayerWrapper.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


}
