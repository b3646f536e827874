/*
 * Sends the dialog's negative Message to its target on click. AlertDialogFragment attaches this
 * listener only when that message is non-null.
 */
package com.welravel.skymovies.fragments;

import android.content.DialogInterface;
import android.os.Message;

class NegativeClickListener implements DialogInterface.OnClickListener {

	final AlertDialogFragment dialog;
	final Message message;

	NegativeClickListener(AlertDialogFragment f, Message m) {
		dialog = f;
		message = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		message.sendToTarget();
	}

}
