/*
 * Runs on the UI thread after showDialogState posts it, and creates and shows the dialog for one
 * state. The switch builds the dialog into the activity's loadingDialog, waitDialog or alertDialog
 * field. A shown alert also gets errorMessage, sets errorShown and is logged.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.app.ProgressDialog;

import com.welravel.skymovies.R;

class ShowDialogTask implements Runnable {

    final DRMActivity activity;
    final int dialogState;

    ShowDialogTask(DRMActivity activity, int dialogState) {
        this.activity = activity;
        this.dialogState = dialogState;
    }

    @Override
    public void run() {
        boolean show = false;
        // States 0 and 1 build a dialog only when none of that kind is showing, while state 4
        // always replaces loadingDialog with a bar that has a brightness title and icon. States 2
        // and 5 give an OK-only error. State 3 gives an error whose OK button uses
        // negativeListener and whose Cancel button uses okListener.
        switch (dialogState) {
            case 0: {
                if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
                    activity.loadingDialog = activity.createProgressDialog(ProgressDialog.STYLE_HORIZONTAL, activity.getString(R.string.streaming_loading), null, null);
                    show = true;
                }
            } break;

            case 4: {
                activity.loadingDialog = activity.createProgressDialog(ProgressDialog.STYLE_HORIZONTAL, null, activity.getString(R.string.brightness), activity.getResources().getDrawable(R.drawable.brightness));
                show = true;
            } break;

            case 1: {
                if (activity.waitDialog == null || !activity.waitDialog.isShowing()) {
                    activity.waitDialog = activity.createProgressDialog(ProgressDialog.STYLE_SPINNER, activity.getString(R.string.streaming_wait), null, null);
                    show = true;
                }
            } break;

            case 2:
            case 5: {
                if (activity.errorMessage != null) {
                    activity.alertDialog = activity.createErrorDialog(activity.okListener, null);
                    show = true;
                }
            } break;

            case 3: {
                if (activity.errorMessage != null) {
                    activity.alertDialog = activity.createErrorDialog(activity.negativeListener, activity.okListener);
                    show = true;
                }
            } break;
        }

        // The dialog shown is the first non-null field, checked in the order loading, alert, wait,
        // not the one for dialogState. For example, state 1 while loadingDialog is still set calls
        // loadingDialog.show(), and the new wait dialog is not shown.
        if (show) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.show();
            } else if (activity.alertDialog != null) {
                activity.alertDialog.setMessage(activity.errorMessage);
                activity.alertDialog.show();
                activity.errorShown = true;
                ((StreamingApplication) activity.getApplicationContext()).logEvent("error", activity.errorMessage);
            } else if (activity.waitDialog != null) {
                activity.waitDialog.show();
            }
        }
    };

}
