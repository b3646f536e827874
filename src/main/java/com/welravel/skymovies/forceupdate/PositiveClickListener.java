/*
 * Handles the update dialog's positive button: it starts the force-update movie intent and then
 * finishes the activity hosting the dialog.
 */
package com.welravel.skymovies.forceupdate;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

    final ForceUpdateDialog dialog;

    PositiveClickListener(ForceUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.openMoviesAfterUpdate();
        this.dialog.getActivity().finish();
    }
}
