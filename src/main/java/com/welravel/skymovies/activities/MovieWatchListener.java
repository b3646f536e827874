/*
 * Turns a watch selection into opening the card detail in the activity, passing on the module type
 * fixed at construction so the source module is known.
 */
package com.welravel.skymovies.activities;

import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.fragments.WatchListener;

class MovieWatchListener implements WatchListener {
	final MovieActivity activity;
	final ModuleType moduleType;
	
	MovieWatchListener(MovieActivity activity, ModuleType moduleType) {
		this.activity = activity;
		this.moduleType = moduleType;
	}
	
    @Override
    public void onWatchSelected(long movieId, String videoUrl, String videoTitle) {
    	activity.openCardDetail(movieId, videoUrl, videoTitle, moduleType);
    }
}
