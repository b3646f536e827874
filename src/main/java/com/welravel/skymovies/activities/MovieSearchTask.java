package com.welravel.skymovies.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.welravel.skymovies.data.CategoryCursorQuery;
import com.welravel.skymovies.data.SearchDao;

/**
 * Loads the search and category cursors in the background. Once both are set, it passes the intent
 * to the activity.
 */
class MovieSearchTask extends AsyncTask<Void, Void, Void> {
	private Cursor searchCursor;
	private Cursor categoryCursor;
	private Intent intent;
	final MovieActivity activity;

    public MovieSearchTask(MovieActivity activity, Intent intent) {
    	this.activity = activity;
        this.intent = intent;
    }

	@Override
	protected Void doInBackground(Void... params) {
		Log.d(MovieActivity.TAG, "doInBackground");

		SearchDao searchDao = new SearchDao(activity);

		// Both queries run on the worker thread. The activity's adapters only get the cursors in
		// onPostExecute.
		searchCursor = searchDao.queryDefault();
		categoryCursor = new CategoryCursorQuery(activity, null).queryAllGenres();

		return null;
	}

    @Override
    protected void onPostExecute(Void result) {
	    Log.d(MovieActivity.TAG, "onPostExecute");

        // Initialise the search dao with the returned cursor
        activity.movieAdapter.setCursor(searchCursor);

	    // Initialise the categories with the returned cursor
        activity.categoryAdapter.setCursor(categoryCursor);

	    activity.showDeepLinkTarget(intent);
    }
}
