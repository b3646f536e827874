/*
 * Forwards shortlist changes to the activity's card-selection tracking, adding the module type
 * fixed at construction so each instance reports for one module.
 */
package com.welravel.skymovies.activities;

import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.fragments.ShortlistListener;

class MovieShortlistListener implements ShortlistListener {
	final MovieActivity activity;
	final ModuleType moduleType;
	
	MovieShortlistListener(MovieActivity activity, ModuleType moduleType) {
		this.activity = activity;
		this.moduleType = moduleType;
	}

    @Override
    public void onShortlistChanged(long movieId, String movieTitle, String baseUrl, boolean watchLaterValue) {
    	activity.trackMovieCardSelection(movieId, movieTitle, baseUrl, watchLaterValue, moduleType);
    }
}
