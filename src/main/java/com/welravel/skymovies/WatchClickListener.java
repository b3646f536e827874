/*
 * Dialog button handler that saves the 3G setting as enabled and then hands the channel back to
 * the activity to play.
 */
package com.welravel.skymovies;

import android.content.DialogInterface;

import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;

/**
 * Confirms streaming a channel over 3G and starts playback.
 *
 */
class WatchClickListener implements DialogInterface.OnClickListener {
    final LiveStreamInfo item;
    final SkyStreamingActivity activity;

    WatchClickListener(SkyStreamingActivity activity, LiveStreamInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Saved before playItem, which drops a null item or a missing launcher without error.
        this.activity.getStreamingApplication().saveThreeGEnabled(true);
        this.activity.playItem(item);
    }
}
