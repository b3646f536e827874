/*
 * A click on any view this listener is attached to calls openCardDetail on its
 * EventDetailFragment.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class RecordClickListener implements View.OnClickListener {

	final EventDetailFragment fragment;
	
	RecordClickListener(EventDetailFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.openCardDetail();
	}

}
