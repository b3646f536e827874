/*
 * Finishes the owning activity when the low-bandwidth dialog's Close button is pressed, so closing
 * the warning also leaves the screen.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.content.DialogInterface;

class BandwidthCloseListener implements DialogInterface.OnClickListener {

    final DRMActivity activity;

    BandwidthCloseListener(DRMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
