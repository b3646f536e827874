/*
 * Keeps one row's image, progress bar and AiringItem, captured when the row was bound, and hands
 * all three to AiringFragment.toggleRecording on click.
 */
package com.welravel.skymovies.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

class ReminderImageClickListener implements View.OnClickListener {

	final AiringFragment owner;
	final ImageView image;
	final AiringItem item;
	final ProgressBar progressBar;
	
	ReminderImageClickListener(AiringFragment owner, ImageView image, AiringItem item, ProgressBar progressBar) {
		this.owner = owner;
		this.image = image;
		this.item = item;
		this.progressBar = progressBar;
	}

	@Override
	public void onClick(View v) {
		owner.toggleRecording(image, item, progressBar);
	}

}
