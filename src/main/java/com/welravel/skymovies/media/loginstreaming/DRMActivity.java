/*
 * Base activity for DRM streaming screens that ties a DrmManager's service binding to the activity
 * lifecycle and manages loading, wait and error dialogs. onCreate reads the user name from the
 * launch intent and builds the manager. onResume binds the DRM service only when the network check
 * passes and DRM is not disabled, and onPause unbinds it, with drmStarted keeping the two calls
 * paired. Dialogs are driven by integer states: showDialogState dismisses the dialog for a state
 * and posts a ShowDialogTask that builds and shows the replacement on the UI thread. The Close
 * buttons of showErrorDialog, showUnableToConnectDialog and showLowBandwidthDialog finish the
 * activity.
 */
package com.welravel.skymovies.media.loginstreaming;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.welravel.skymovies.R;
import com.welravel.skymovies.media.loginstreaming.drm.DrmCallback;
import com.welravel.skymovies.media.loginstreaming.drm.DrmManager;
import com.welravel.skymovies.media.loginstreaming.utils.NetworkErrorDialogs;

public abstract class DRMActivity extends Activity implements DrmCallback
{
	public static final String LOG_TAG = DRMActivity.class.getSimpleName();

	/**
	 * Built once in onCreate; onPause and onResume use it without null checks, so they rely on
	 * onCreate having run.
	 */
	private DrmManager drmHelper;
	private String userName;
	/**
	 * True only between bindDrmService in onResume and the matching unbindDrmService in onPause,
	 * so onPause does not unbind when onResume skipped binding, for example when offline or with
	 * drmDisabled set.
	 */
	private boolean drmStarted;

	/**
	 * Text for state-driven error dialogs; createErrorDialog replaces an empty value with a
	 * generic unknown-error string, while ShowDialogTask skips the error states when it is null.
	 */
	protected String errorMessage = "";
	protected ProgressDialog loadingDialog;
	protected AlertDialog alertDialog;
	protected ProgressDialog waitDialog;
	//Dialog for controlling connection status
	protected Dialog connectionDialog;
	protected boolean finishOnClose = false;
	protected static boolean isFirstRun = true;
	/**
	 * When true, onResume skips binding the DRM service even when a connection is available.
	 */
	protected boolean drmDisabled = false;

	protected boolean errorShown = false;

	/**
	 * Created in onCreate on the thread running it, normally the main thread; it is null before
	 * that.
	 */
	protected Handler handler = null;

	/**
	 * Package-visible so ShowDialogTask can pass them to createErrorDialog; okListener finishes
	 * the activity.
	 */
	DialogInterface.OnClickListener okListener = new ErrorOkListener(this);
	DialogInterface.OnClickListener negativeListener = new ErrorConfirmListener(this);
	/**
	 * The cancel and key listeners are shared by every progress dialog that createProgressDialog
	 * builds.
	 */
	private DialogInterface.OnCancelListener cancelListener = new CancelDismissListener(this);
	private DialogInterface.OnKeyListener keyListener = new KeyFilterListener(this);



	/**
	 * Maps a dialog state to the field holding its dialog, matching what ShowDialogTask builds: 0
	 * and 4 use loadingDialog, 1 uses waitDialog, and 2, 3 and 5 use alertDialog. Any other state
	 * dismisses nothing.
	 */
	protected void dismissDialogForState(int dialogState) {
		switch (dialogState) {
			case 0:
			case 4:
				dismissLoadingDialog();
			break;

			case 1:
				dismissWaitDialog();
			break;

			case 2:
			case 3:
			case 5:
				dismissAlertDialog();
			break;
		}
	}

	/**
	 * The DrmCallback methods are left empty here, so subclasses override only the events they
	 * need.
	 */
	@Override
	public void onInitialized(int status, String message) {}

	@Override
	public void onActivated() {}

	@Override
	public void onError(String message) {}

	@Override
	public void onMessage(String message) {}

    /**
     * Shows a non-cancelable alert whose Close button finishes the activity through okListener,
     * then logs the message text and sets errorShown. It is stored in alertDialog, so
     * dismissAlertDialog can close it.
     */
    protected void showErrorDialog(int titleId, int msgId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(titleId);
        dialog.setMessage(msgId);
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.close, okListener);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        ((StreamingApplication) getApplicationContext()).logEvent("error", getString(msgId));
        errorShown = true;
    }

	/**
	 * Builds the dialog without showing it, and touching outside does not dismiss it. Back cancels
	 * it, which finishes the activity, while keyListener swallows the search and menu keys.
	 */
	final ProgressDialog createProgressDialog(int style, String message, String title, Drawable icon) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(style);
		dialog.setMessage(message);
		dialog.setIcon(icon);
		dialog.setTitle(title);
		dialog.setOnCancelListener(cancelListener);
		dialog.setOnKeyListener(keyListener);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Stores the new dialog in alertDialog and returns it unshown. A null listener leaves out that
	 * button, so (okListener, null) gives an OK-only dialog. The OK label goes with positiveL and
	 * Cancel with negativeL.
	 */
	protected AlertDialog createErrorDialog(DialogInterface.OnClickListener positiveL, DialogInterface.OnClickListener negativeL) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(TextUtils.isEmpty(errorMessage)){
			errorMessage = getResources().getString(R.string.error_err_unknown_message);
		}
		builder.setMessage(errorMessage);
		builder.setCancelable(false);
		if (positiveL != null)
			builder.setPositiveButton(R.string.ok, positiveL);
		if (negativeL != null)
			builder.setNegativeButton(R.string.cancel, negativeL);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		return alertDialog;
	}

	/**
	 * Dismissal runs on the calling thread before the show is posted, so the state's field is null
	 * when ShowDialogTask runs and its null-or-not-showing check builds a fresh dialog. Nothing is
	 * posted once the activity is finishing.
	 */
	protected void showDialogState(int dialogState){
		dismissDialogForState(dialogState);
		if(!isFinishing()) {
			runOnUiThread(new ShowDialogTask(this, dialogState));
		}
	}

	@Override
	public void onDeviceRooted() {}

	public void dismissAllDialogs() {
		dismissLoadingDialog();
		dismissWaitDialog();
		dismissAlertDialog();
	}

	/**
	 * Each dismiss helper nulls its field even when no dialog was set, so later checks treat the
	 * slot as empty.
	 */
	protected void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	protected void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		waitDialog = null;
	}

	protected void dismissAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertDialog = null;
	}

	public DrmManager getDrmHelper() {
		return drmHelper;
	}

	/**
	 * Returns the existing manager if one is set; otherwise it builds one with this activity as
	 * both context and callback, plus the current userName. onCreate calls it after reading the
	 * extras, so the launch intent's name is used, and onNewIntent later updates only userName
	 * without rebuilding the manager.
	 */
	public DrmManager createDrmHelper() {
        return getDrmHelper() == null ? (new DrmManager(this, this, userName)) : getDrmHelper();
	}

	/**
	 * Unlike connectionDialog, the returned dialog is not stored in a field, so
	 * dismissErrorDialogIfShowing does not close it; its Close button finishes the activity.
	 */
	protected Dialog showUnableToConnectDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.error_unable_to_connect_title);
		dialog.setMessage(R.string.error_unable_to_connect_message);
		dialog.setCancelable(false);
		dialog.setNegativeButton(R.string.close, new UnableToConnectCloseListener(this));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
		((StreamingApplication) getApplicationContext()).logEvent("error", getString(R.string.error_unable_to_connect_message));
        errorShown = true;
		return alertDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(LOG_TAG, "onCreate()");

		// Extras may be absent, which leaves userName null when the manager is built.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userName = extras.getString("user_name");
		}

		drmHelper = createDrmHelper();

		handler = new Handler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG, "onDestroy");
		connectionDialog = null;
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);

		Bundle extras = i.getExtras();
		if (extras != null) {
			userName = extras.getString("user_name");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(LOG_TAG, "onPause");
		// Closes any showing connection dialog before pausing; on one device model this also
		// finishes the activity.
		dismissErrorDialogIfShowing();
		if (drmStarted) {
			drmHelper.unbindDrmService();
			drmStarted = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(LOG_TAG, "onResume");
		dismissErrorDialogIfShowing();
		StreamingApplication application = (StreamingApplication) getApplicationContext();
	 	// hasWifi checks isConnected, hasNetwork checks isOnMobileNetwork and isMobileNetwork
	 	// checks whether mobile data is enabled. The result is true when connected and either off
	 	// the mobile network or with mobile data enabled; connected on mobile with data off gives
	 	// true && (false || false) = false.
	 	boolean connectionAvailable = application.hasWifi() && (!application.hasNetwork() || application.isMobileNetwork());
		if (connectionAvailable) {
			if (!drmDisabled) {
				drmHelper.bindDrmService();
				drmStarted = true;
			}
		} else {
			NetworkErrorDialogs dialogHelper = new NetworkErrorDialogs(this, null);
			Log.v(LOG_TAG, "onResume() Showing dialogHelper.showUnableToConnectDialog(this)");
			// The dialog is kept in connectionDialog so a later onPause or onResume can dismiss
			// it.
			connectionDialog = dialogHelper.createUnableToConnectDialog(this);
		}
	}

	/**
	 * Acts only when the dialog exists and is showing. On one device model, matched through
	 * Build.MODEL, it also finishes the activity unless the activity is already finishing.
	 */
	protected void dismissErrorDialogIfShowing() {
		if (connectionDialog != null && connectionDialog.isShowing()) {
			Log.v(LOG_TAG, "dismissErrorDialogIfShowing() dismissing dialog");
			connectionDialog.dismiss();
			if (android.os.Build.MODEL.contentEquals("Nexus 4") && !DRMActivity.this.isFinishing()) {
				DRMActivity.this.finish();
			}
		}
	}

    /**
     * Unlike the other error dialogs, this one can be cancelled with back, handled by
     * BandwidthCancelListener, but not by touching outside; both the cancel and Close paths finish
     * the activity.
     */
    public void showLowBandwidthDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.streaming_unavailable_title);
        dialog.setMessage(R.string.streaming_low_bandwidth_network_error);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new BandwidthCancelListener(this));
        dialog.setNegativeButton(R.string.close, new BandwidthCloseListener(this));
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        ((StreamingApplication) getApplicationContext()).logEvent("error", getString(R.string.streaming_low_bandwidth_network_error));
        errorShown = true;
    }
}
