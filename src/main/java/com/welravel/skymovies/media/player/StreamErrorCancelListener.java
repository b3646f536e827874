package com.welravel.skymovies.media.player;

import android.content.DialogInterface;

/**
 * Back on the concurrency dialog finishes the player, the same as Close.
 */
class StreamErrorCancelListener implements DialogInterface.OnCancelListener {

    final DRMPlayerWrapper activity;

    StreamErrorCancelListener(DRMPlayerWrapper activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
