/*
 * Shows the force-update prompt as an alert dialog whose two buttons are wired to
 * PositiveClickListener and NegativeClickListener, each holding a reference back to this fragment.
 * The positive button starts MovieActivity with its force-update intent. The negative button and
 * cancelling both start its close-application intent. Every path then finishes the host activity,
 * so the fragment must still be attached when a button or cancel fires.
 */
package com.welravel.skymovies.forceupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.welravel.skymovies.R;
import com.welravel.skymovies.activities.MovieActivity;

public class ForceUpdateDialog extends DialogFragment {

    /**
     * No arguments bundle is set, so the dialog carries no state of its own across recreation.
     */
    public static ForceUpdateDialog newInstance() {
        ForceUpdateDialog forceUpdateDialog = new ForceUpdateDialog();
        return forceUpdateDialog;
    }


    /**
     * Called by PositiveClickListener, which finishes the activity right after.
     */
    public void openMoviesAfterUpdate() {
        Intent intent = MovieActivity.newForceUpdateIntent(getActivity());
        startActivity(intent);
    }

    public void exitToMovies() {
        Intent intent = MovieActivity.newCloseApplicationIntent(getActivity());
        startActivity(intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling takes the same exit route as the negative button.
        exitToMovies();
        getActivity().finish();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogInterface.OnClickListener positiveClickListener = new PositiveClickListener(this);
        DialogInterface.OnClickListener negativeClickListener = new NegativeClickListener(this);
        return new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.force_update_yes, positiveClickListener)
                .setNegativeButton(R.string.force_update_no, negativeClickListener)
                .setTitle(R.string.force_update_title)
                .setMessage(R.string.force_update_message)
                .create();
    }
}
