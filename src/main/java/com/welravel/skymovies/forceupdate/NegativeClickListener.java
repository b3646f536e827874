/*
 * Handles the update dialog's negative button: it starts the close-application intent and then
 * finishes the activity hosting the dialog.
 */
package com.welravel.skymovies.forceupdate;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

    /**
     * The fragment, not the DialogInterface passed to onClick, supplies the actions and the
     * activity.
     */
    final ForceUpdateDialog dialog;

    NegativeClickListener(ForceUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.exitToMovies();
        this.dialog.getActivity().finish();
    }
}
