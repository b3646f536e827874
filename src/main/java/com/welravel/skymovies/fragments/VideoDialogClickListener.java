/*
 * Whichever dialog button is clicked, the dialog is dismissed first and then the video fragment's
 * host activity is finished.
 */
package com.welravel.skymovies.fragments;

import android.content.DialogInterface;

class VideoDialogClickListener implements DialogInterface.OnClickListener {
	
	final VideoFragment fragment;
	
	VideoDialogClickListener(VideoFragment f) {
		fragment = f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.getActivity().finish();
	}

}
