/*
 * Cancel handler for the progress dialogs built by createProgressDialog: it dismisses the dialog
 * first and then finishes the owning activity.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener {

    final DRMActivity activity;

    CancelDismissListener(DRMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }

}
