/*
 * Close handler for the unable-to-connect dialog: it clears the activity's finishOnClose flag and
 * then finishes the activity.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.content.DialogInterface;

class UnableToConnectCloseListener implements DialogInterface.OnClickListener {

    final DRMActivity activity;

    UnableToConnectCloseListener(DRMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        activity.finishOnClose = false;
        activity.finish();
    }
}
