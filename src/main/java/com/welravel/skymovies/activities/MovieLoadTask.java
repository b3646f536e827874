/*
 * Loads the genre categories off the main thread, then on the main thread gives the cursor to the
 * activity's category adapter and shows the first screen for the activity's search mode. Modes 1
 * and 4 get a card pager built from the search term. Modes 2 and 3 get a grid built with the first
 * category's title and the current certificate. Any other mode adds no fragment.
 */
package com.welravel.skymovies.activities;

import android.database.Cursor;
import android.os.AsyncTask;

import com.welravel.skymovies.R;
import com.welravel.skymovies.data.CategoryCursorQuery;
import com.welravel.skymovies.fragments.ShortlistListener2;
import com.welravel.skymovies.fragments.GridLoadCallback;
import com.welravel.skymovies.fragments.MovieGridFragment;
import com.welravel.skymovies.fragments.MoviePagerFragment;

class MovieLoadTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order and
	 * makes the write visible to the main thread.
	 */
	private Cursor categoryCursor;
	final MovieActivity activity;
	
	MovieLoadTask(MovieActivity activity) {
		this.activity = activity;
	}

    @Override
    protected Void doInBackground(Void... params) {
        categoryCursor = new CategoryCursorQuery(activity, null).queryAllGenres();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
	    // Initialise the categories with the returned cursor
        activity.categoryAdapter.setCursor(categoryCursor);
        // The title at position 0 of the cursor just set becomes the grid's category.
        String categoryName = activity.categoryAdapter.getTitle(0);
        String certificate = activity.topNav.getCurrentCertificate();

	    switch (activity.searchMode) {
	    	case 1:
	    	case 4:
	    	    MoviePagerFragment cardImage = MoviePagerFragment.newInstanceBySearch(activity.searchTerm, activity.searchMode, null, null);
				// The activity must implement GridLoadCallback and ShortlistListener2, or these
				// casts throw.
				cardImage.setLoadingListener((GridLoadCallback) activity);
				cardImage.setShortlistListener((ShortlistListener2) activity);
	    	    activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cardImage, "FRAGMENT_CARD_IMAGE_TAG").commit();
	    	    break;
	    	case 2:
	    	case 3:
	    	    MovieGridFragment movieGrid = MovieGridFragment.newInstanceForSearch(activity.searchTerm, activity.searchMode, categoryName, certificate);
				movieGrid.setGridListener(activity);
	    	    activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, movieGrid, "FRAGMENT_MOVIE_GRID_TAG").commit();
	    	    break;
	    }
    }
}
