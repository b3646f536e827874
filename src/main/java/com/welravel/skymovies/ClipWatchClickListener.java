/*
 * Dialog button handler that saves the 3G setting as enabled and then hands the clip back to the
 * activity to play.
 */
package com.welravel.skymovies;

import android.content.DialogInterface;

import com.welravel.skymovies.media.loginstreaming.model.StreamLoginRequest;

/**
 * Confirms streaming a clip over 3G and starts playback.
 *
 */
 class ClipWatchClickListener implements DialogInterface.OnClickListener {
    final StreamLoginRequest clip;
    final SkyStreamingActivity activity;

    ClipWatchClickListener(SkyStreamingActivity activity, StreamLoginRequest clip) {
        this.activity = activity;
        this.clip = clip;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Saved before playback, so the setting is stored even if playClip drops the request.
        this.activity.getStreamingApplication().saveThreeGEnabled(true);
        this.activity.playClip(clip);
    }
}
