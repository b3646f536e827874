/*
 * Closes the player: whichever dialog button this is attached to, a press finishes the
 * DRMPlayerWrapper it was built with, and which is ignored.
 */
package com.welravel.skymovies.media.player;

import android.content.DialogInterface;

/**
 * Close on the concurrency dialog finishes the player.
 */
class CloseButtonListener implements DialogInterface.OnClickListener {

    final DRMPlayerWrapper activity;

    CloseButtonListener(DRMPlayerWrapper activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
