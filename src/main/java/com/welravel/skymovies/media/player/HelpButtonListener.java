/*
 * Handles the Help button of the player's concurrency dialog. It opens the partner help URL from
 * the streaming config in a viewing activity, then finishes the DRMPlayerWrapper it was built
 * with, so the player closes once the help page is launched.
 */
package com.welravel.skymovies.media.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

/**
 * Help on the concurrency dialog: opens the partner help page, then finishes the player.
 */
class HelpButtonListener implements DialogInterface.OnClickListener {

    final DRMPlayerWrapper activity;

    HelpButtonListener(DRMPlayerWrapper activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(StreamingApplication.getConfigModel().configUrl.partnerHelpUrl)));
        activity.finish();
    }

}
