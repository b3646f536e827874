/*
 * Finishes the video fragment's host activity when the dialog is cancelled, so cancelling the
 * dialog also leaves that screen.
 */
package com.welravel.skymovies.fragments;

import android.content.DialogInterface;

class VideoCancelListener implements DialogInterface.OnCancelListener {

	final VideoFragment fragment;
	
	VideoCancelListener(VideoFragment f) {
		fragment = f;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.getActivity().finish();
	}

}
