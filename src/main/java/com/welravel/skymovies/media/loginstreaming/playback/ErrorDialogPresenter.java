/*
 * Shows an error dialog and passes its outcomes on to a PlaybackListener. show replaces any dialog
 * this presenter holds with a new one, and after the first reported error each new dialog also
 * offers retry. onError and onDismiss share the errorShown flag so that a dismissal following an
 * error does not also report cancellation.
 */
package com.welravel.skymovies.media.loginstreaming.playback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welravel.skymovies.media.dialog.DialogCallback;
import com.welravel.skymovies.media.dialog.ErrorDialog;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

public class ErrorDialogPresenter implements DialogCallback {
    private ErrorDialog dialog;
    private Context context;
    private PlaybackListener listener;
    private boolean wholesale = false;
    /**
     * The first onError clears this; from then on every new dialog shows the retry option.
     */
    private boolean firstAttempt = true;
    /**
     * onError sets this and the next onDismiss clears it, so only the first dismissal after an
     * error skips onCancelled.
     */
    private boolean errorShown = false;

    public ErrorDialogPresenter(Context context, PlaybackListener listener) {
        this.context = context;
        this.listener = listener;

        wholesale = false;
    }

    /**
     * Releases the dialog before dismissing it, then drops the reference so the next show starts
     * with a new dialog.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.release();
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showDialog() {
        // If ErrorDialog.isOpen reports an open dialog, nothing is created and the dialog field
        // stays null.
        if (!ErrorDialog.isOpen()) {
            dialog = new ErrorDialog(context, wholesale);
            dialog.setCallback(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            if (!firstAttempt) {
                dialog.showRetry();
            }
        }
    }

    public void show() {
        dismissDialog();
        showDialog();
    }

    @Override
    public void onError(String error) {
        firstAttempt = false;
        errorShown = true;
        dialog.dismiss();

        if (listener != null) {
            listener.onError(error);
        }
    }

    public void setWholesale(boolean wholesale) {
        this.wholesale = wholesale;
    }

    public boolean isRetryableError(Bundle extras) {
        String statusCode = extras.getString("ERROR_CODE");

        // Only OVP_00019 and OVP_00020 count as retryable. The extras must contain ERROR_CODE,
        // because a missing key makes equals throw on null.
        return statusCode.equals("OVP_00019") || statusCode.equals("OVP_00020");
    }

    @Override
    public void onDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (!errorShown) {
            listener.onCancelled();
        }

        errorShown = false;
    }

    @Override
    public void openHelp() {
        // Opens the partner help URL from the global config with an ACTION_VIEW intent.
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StreamingApplication.getConfigModel().configUrl.partnerHelpUrl));
            context.startActivity(intent);
        }
    }

}
