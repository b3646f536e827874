/*
 * A view click listener that calls ensureSkyPlusSelected on its EventDetailFragment, whatever view
 * was clicked.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final EventDetailFragment fragment;
	
	CancelClickListener(EventDetailFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.ensureSkyPlusSelected();
	}

}
