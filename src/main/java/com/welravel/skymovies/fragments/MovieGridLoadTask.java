/*
 * Runs the grid's movie query off the main thread and hands the cursor to the MovieGridFragment's
 * adapter. onPreExecute tells the gridListener a load started, empties the adapter and closes the
 * previous cursor. doInBackground chooses a director, actor or category query from the fragment's
 * search and category fields. onPostExecute stores the cursor, restores the selection, updates the
 * empty state and reports the count, passing the shared forceReload flag to both setCursor calls
 * before clearing it.
 */
package com.welravel.skymovies.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.welravel.skymovies.activities.MovieActivity;
import com.welravel.skymovies.data.AiringDataSource;

class MovieGridLoadTask extends AsyncTask<Void, Void, Cursor> {
    final MovieGridFragment fragment;
    private Context context;

    public MovieGridLoadTask(MovieGridFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected Cursor doInBackground(Void... deferred) {
        Cursor cursor = null;
        AiringDataSource source = new AiringDataSource(context, null);
        String filterGenre = null;
        java.lang.String filterCertificate = null;
        //If the values passed via intents are null or "all", that means
        //the user has selected "all" option from the filter
        if (null != fragment.genre && !"all".equalsIgnoreCase(fragment.genre))
            filterGenre = fragment.genre;
        // The "all" match ignores case, so "All" or "ALL" also leaves the certificate unfiltered.
        if (null != fragment.certificate && !"all".equalsIgnoreCase(fragment.certificate))
            filterCertificate = fragment.certificate;

        Log.i("MovieGridFragment", "Filtering by genre " + filterGenre + " certificate " + filterCertificate);
        // Search takes precedence over category. Mode 3 queries by director, mode 2 by actor, and
        // any other mode leaves the cursor null. With no search and categoryId -1, null is
        // returned and the grid reports 0 movies.
        if (fragment.searchMode != -1 && fragment.searchTerm != null) {
            switch (fragment.searchMode) {
                case 3:
                    /* Search for movies matching the specified terms and a specific genre*/
                    cursor = source.getMoviesByDirector(fragment.searchTerm, filterGenre, filterCertificate);
                    break;
                case 2:
                    cursor = source.getMoviesByActor(fragment.searchTerm, filterGenre, filterCertificate);
                    break;
            }
        } else if (fragment.categoryId != -1) {
            /* Retrieve cursor, them map data into grid cell views*/
            cursor = source.getMoviesByCategory(fragment.categoryId, filterGenre, filterCertificate);

        }
        return cursor;
    }

    @Override
    protected void onPreExecute() {

        if (fragment.gridListener != null)
            fragment.gridListener.onLoadStarted();

        // The adapter is detached from the old cursor before that cursor is closed.
        fragment.adapter.setCursor(null, false, MovieGridFragment.forceReload);
        //close the down existing cursor
        if (fragment.cursor != null) {
            if (!fragment.cursor.isClosed()) {
                fragment.cursor.close();
            }
            fragment.cursor = null;
        }
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        int index = 0;
        // Only category loads clear the activity's pending refresh flag; search loads leave it as
        // it is.
        if (fragment.searchMode == -1)
            MovieActivity.setRefreshPending(false);
        fragment.cursor = cursor;
        int count = fragment.cursor == null ? 0 : fragment.cursor.getCount();
        Log.i("MovieGridFragment", "Found " + count + " movies");
        fragment.adapter.setCursor(fragment.cursor, false, MovieGridFragment.forceReload);
        // The flag is used by this load only, so later loads are not forced unless something sets
        // it again.
        MovieGridFragment.forceReload = false;
        if (null != fragment.gridGallery) {
            // Restore last position.
            index = fragment.adapter.getSelectedIndex() >= count ? 0 : fragment.adapter.getSelectedIndex();
            if (index == 0) {
                //We need to reset the index
                fragment.adapter.setSelectedItem(0, null);
            }
            fragment.gridGallery.scrollToPosition(index);
            fragment.updateEmptyState();
        } else {
            Log.i("MovieGridFragment", "mGridGallery should not be null");
        }
        if (fragment.gridListener != null) {
            // With no rows the listener gets position 0 and count 0.
            fragment.gridListener.onItemsLoaded(count > 0 ? index : 0, count);
        }
    }
}
