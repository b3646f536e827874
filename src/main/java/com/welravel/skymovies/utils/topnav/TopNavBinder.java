/*
 * Builds a GenreFilterBar only when the activity's layout has the genre container, and returns
 * null otherwise; the certificate filter is looked up either way and given to bindViews, which
 * calls its setters.
 */
package com.welravel.skymovies.utils.topnav;

import android.view.View;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.SkyApplication;

/**
 * Provide a convenient way of obtaining a filterbar instance for a given activity.
 *
 */
public class TopNavBinder {
	public static GenreFilterBar create(SkyActivity activity) {
		GenreFilterBar genreFilterBar = null;
		View container = activity.findViewById(R.id.cat_chan_bar_genre_container_layout);
		CertificateFilter certificateFilter = (CertificateFilter)activity.findViewById(R.id.certificate_filter);
		if (container != null) {
			// The activity's application context has to be a SkyApplication for this cast to
			// succeed.
			genreFilterBar = new GenreFilterBar((SkyApplication)activity.getApplicationContext());
			genreFilterBar.bindViews(container, certificateFilter);
		}
		return genreFilterBar;	
	}
}
