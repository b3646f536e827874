/*
 * Click handler that finishes the owning activity; it serves as showErrorDialog's Close button and
 * as the buttons that createErrorDialog gets for states 2, 3 and 5.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.content.DialogInterface;

class ErrorOkListener implements DialogInterface.OnClickListener {

    final DRMActivity activity;

    ErrorOkListener(DRMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
