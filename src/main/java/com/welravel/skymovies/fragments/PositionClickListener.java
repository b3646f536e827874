/*
 * Passes the position fixed when this listener was made to selectDay on its AiringFragment,
 * whichever view was clicked.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

	final int position;
	final AiringFragment owner;
	
	PositionClickListener(AiringFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		owner.selectDay(position);
	}

}
