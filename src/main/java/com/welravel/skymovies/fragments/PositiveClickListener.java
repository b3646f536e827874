/*
 * Sends the positive Message to its target on click. The message is null when the dialog was built
 * without any messages, and then nothing is sent.
 */
package com.welravel.skymovies.fragments;

import android.content.DialogInterface;
import android.os.Message;

class PositiveClickListener implements DialogInterface.OnClickListener {
	
	final AlertDialogFragment dialog;
	final Message message;

	PositiveClickListener(AlertDialogFragment f, Message m) {
		dialog = f;
		message = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (null != message)
			message.sendToTarget();
	}

}
