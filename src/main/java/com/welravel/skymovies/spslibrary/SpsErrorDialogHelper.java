/*
 * Helpers the presenter uses to build an error AlertDialog from an error bundle. They can put a
 * wholesale-specific message in the bundle, set the title and message when non-empty, add a Close
 * button and a cancel listener, and add a Help or Login button chosen by error code. Each button
 * and cancel listener dismisses the dialog. The activity is used to resolve strings and to start
 * the help or sign-in screen, and the listeners read it directly.
 */
package com.welravel.skymovies.spslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;

/**
 * Helps to build using AlertDialog.Builder
 */
public class SpsErrorDialogHelper {


    private static final String TAG = SpsErrorDialogHelper.class.getSimpleName();
    Activity activity;


    public SpsErrorDialogHelper(Activity activity) {

        this.activity = activity;
    }


    /**
     * Wraps a URI string in an ACTION_VIEW intent, so the system opens it in an app that can
     * handle it.
     */
    Intent buildViewIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }


    public void addCloseButton(AlertDialog.Builder dialogBuilder) {

        // Close uses the negative slot, so it does not clash with the neutral slot that Help or
        // Login uses.
        dialogBuilder.setNegativeButton(R.string.dialog_close, new CloseClickListener(this));
    }

    /**
     * A null or empty string is skipped, leaving the builder's title or message unset rather than
     * blank.
     */
    public void setTitleAndMessage(AlertDialog.Builder dialogBuilder, String errorTitle, String errorMessage) {


        if (errorTitle != null && !errorTitle.isEmpty()) {
            dialogBuilder.setTitle(errorTitle);
        }

        if (errorMessage != null && !errorMessage.isEmpty()) {
            dialogBuilder.setMessage(errorMessage);
        }

    }


    /**
     * Non-wholesale users get only a Login button, for OVP_00200. Wholesale users get Help for the
     * listed codes and Login for OVP_00200. Any other code adds no button, leaving just Close.
     * Help and Login share the neutral slot, so at most one is shown. errorCode must be non-null,
     * since both equals and a string switch throw on null.
     */
    public void applyErrorButtons(AlertDialog.Builder dialogBuilder, String errorCode, boolean isWholesale) {

        if (!isWholesale) {
            if (errorCode.equals("OVP_00200")) {
                addLoginButton(dialogBuilder);
            }
        }
        else{
            switch (errorCode) {
                case "OVP_00002":
                case "OVP_00003":
                case "OVP_00014":
                case "OVP_00012":
                case "OVP_00011":
                case "OVP_00005":
                case "HEARTBEAT_FAILED":
                    addHelpButton(dialogBuilder);
                    break;
                case "OVP_00200":
                    addLoginButton(dialogBuilder);
                    break;
            }
        }
    }


    /**
     * For wholesale users and the listed codes, this overwrites ERROR_MESSAGE with wholesale text;
     * otherwise the mapped message stays as it is. Example: a wholesale OVP_00003 replaces the
     * message with the device-limit, no-changes-left text. When wholesale is true, errorCode must
     * be non-null.
     */
    public void putErrorMessage(Bundle bundle, String errorCode, boolean wholesale) {
        if (wholesale) {
            switch (errorCode) {
                case "OVP_00012":
                    bundle.putString("ERROR_MESSAGE", activity.getString(R.string.wrong_territory_wholesale_customer_app));
                    break;
                case "OVP_00003":
                    bundle.putString("ERROR_MESSAGE", activity.getString(R.string.error_device_limit_reached_no_changes_left_wholesale_message));
                    break;
                case "OVP_00002":
                    bundle.putString("ERROR_MESSAGE", activity.getString(R.string.error_device_limit_reached_wholesale_message));
                    break;
                case "OVP_00014":
                    bundle.putString("ERROR_MESSAGE", activity.getString(R.string.MAXIMUM_NUMBER_OF_STREAMING_DEVICES_EXCEEDED_WHOLESALE));
                    break;
                case "OVP_00011":
                    bundle.putString("ERROR_MESSAGE", activity.getString(R.string.ACCESS_FROM_THIS_HOUSEHOLD_IS_RESTRICTED_WHOLESALE));
                    break;
                case "OVP_00005":
                    bundle.putString("ERROR_MESSAGE", activity.getString(R.string.USER_DOES_NOT_HAVE_THE_NECESSARY_ROLE_TO_PERFORM_THIS_ACTION_WHOLESALE));
                    break;
                case "HEARTBEAT_FAILED":
                    bundle.putString("ERROR_MESSAGE", activity.getString(R.string.error_concurrency_streaming_error_wholesale));
                    break;

            }

        }
    }


    /**
     * Cancelling dismisses the dialog, which in turn fires the dismiss listener that the presenter
     * sets.
     */
    public void setCancelListener(AlertDialog.Builder builder) {
        builder.setOnCancelListener(new CancelListener(this));
    }

    /**
     * The help link is read from the app config's partnerHelpUrl each time the button is added.
     */
    void addHelpButton(AlertDialog.Builder dialogBuilder) {

        Intent intent = buildViewIntent(SkyApplication.getConfigModel().configUrl.partnerHelpUrl);

        dialogBuilder.setNeutralButton(R.string.help, new HelpClickListener(this, intent));
    }


    public void addLoginButton(AlertDialog.Builder dialogBuilder) {

        dialogBuilder.setNeutralButton(R.string.login, new LoginClickListener(this));
    }

}
