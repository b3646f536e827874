package com.welravel.android.skyplus.util.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.welravel.android.skyplus.R;

/**
 * The guide's message dialogs. Type 4: no connection.
 */
public class DialogHelper {
    public static final int NO_CONNECTION = 4;

    /**
     * Shows the dialog of the type over the activity unless it is finishing; an unknown type shows
     * nothing.
     */
    public void showDialog(Activity activity, int type, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (type == NO_CONNECTION) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error_no_connection_title_sky_plus)
                    .setMessage(R.string.error_no_connection_sky_plus)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(cancelable)
                    .show();
        }
    }
}
