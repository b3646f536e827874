/*
 * Builds an alert dialog from arguments written by AlertDialogBuilder. A button click sends its
 * stored Message to that message's target Handler, so the reply goes back to whoever built the
 * dialog.
 */
package com.welravel.skymovies.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;

import com.welravel.skymovies.R;

public class AlertDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must be set before the dialog is shown, as AlertDialogBuilder.create does; a
		// null Bundle fails here.
		Bundle b = getArguments();
		String title = b.getString("com.welravel.skymovies.ALERT_DIALOG_TITLE");
		String message = b.getString("com.welravel.skymovies.ALERT_DIALOG_MESSAGE");
		Message positiveMessage = b.containsKey("com.welravel.skymovies.ALERT_DIALOG_RESPONSE_POSITIVE") ? (Message) b.getParcelable("com.welravel.skymovies.ALERT_DIALOG_RESPONSE_POSITIVE") : null;
		Message negativeMessage = b.containsKey("com.welravel.skymovies.ALERT_DIALOG_RESPONSE_NEGATIVE") ? (Message) b.getParcelable("com.welravel.skymovies.ALERT_DIALOG_RESPONSE_NEGATIVE") : null;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert);
		
		if (null != title && !"".equals(title))
			builder.setTitle(title);
		if (null != message && !"".equals(message))
			builder.setMessage(message);
		// A positive button is added when a positive message exists or when no message was given
		// at all, so the dialog always has a button. With neither message, that button's click
		// only dismisses the dialog.
		if (null != positiveMessage || null == negativeMessage)
			builder.setPositiveButton(R.string.help, new PositiveClickListener(this, positiveMessage));
		if (null != negativeMessage)
			builder.setNegativeButton(R.string.alert_dialog_positive, new NegativeClickListener(this, negativeMessage));
		
		return builder.create();
	}

}
