/*
 * Collects a dialog's title, text and optional reply messages through chained setters. create then
 * packs them into the arguments Bundle of a new AlertDialogFragment, under the keys that fragment
 * reads back.
 */
package com.welravel.skymovies.fragments;

import android.os.Bundle;
import android.os.Message;

public class AlertDialogBuilder {
	private Message positiveMessage;
	private Message negativeMessage;
	private String title;
	private String message;

	public AlertDialogFragment create() {
		AlertDialogFragment fragment = new AlertDialogFragment();
		
		Bundle bundle = new Bundle();
		bundle.putString("com.welravel.skymovies.ALERT_DIALOG_TITLE", title);
		bundle.putString("com.welravel.skymovies.ALERT_DIALOG_MESSAGE", message);
		// Reply messages are put only when set, because AlertDialogFragment uses the presence of
		// each key to decide which buttons to show. Title and text are always put, even when null.
		if (null != positiveMessage)
			bundle.putParcelable("com.welravel.skymovies.ALERT_DIALOG_RESPONSE_POSITIVE", positiveMessage);
		if (null != negativeMessage)
			bundle.putParcelable("com.welravel.skymovies.ALERT_DIALOG_RESPONSE_NEGATIVE", negativeMessage);
		
		fragment.setArguments(bundle);
		return fragment;
	}

	public AlertDialogBuilder setPositiveMessage(Message positiveMessage) {
		this.positiveMessage = positiveMessage;
		return this;
	}

	public AlertDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public AlertDialogBuilder setNegativeMessage(Message negativeMessage) {
		this.negativeMessage = negativeMessage;
		return this;
	}

	public AlertDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}
}
