/*
 * Finishes the owning activity when the low-bandwidth dialog is cancelled, such as by the back
 * key, rather than only closing the dialog.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.content.DialogInterface;

class BandwidthCancelListener implements DialogInterface.OnCancelListener {

    final DRMActivity activity;

    BandwidthCancelListener(DRMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
