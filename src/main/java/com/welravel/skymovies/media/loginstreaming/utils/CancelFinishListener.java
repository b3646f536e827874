/*
 * Dismisses a cancelled dialog and then finishes the given activity, so backing out of the dialog
 * also closes the screen behind it.
 */
package com.welravel.skymovies.media.loginstreaming.utils;

import android.app.Activity;
import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {

    final private Activity activity;
    final private NetworkErrorDialogs owner;

    CancelFinishListener(NetworkErrorDialogs owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        // With a null activity the dialog is only dismissed.
        if (activity != null) {
            activity.finish();
        }
    }
}
