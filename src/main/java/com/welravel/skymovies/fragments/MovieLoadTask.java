/*
 * Loads the pager's cursor on a background thread and applies it on the main thread. It reads
 * every query parameter from, and writes every result into, fields of the owning
 * MoviePagerFragment. onPreExecute detaches and closes the old cursor. doInBackground chooses a
 * category or search query and looks up the category title. onPostExecute installs the cursor,
 * restores the page of the previously shown movie and switches between pager and empty view. A
 * cancelled run closes its cursor instead.
 */
package com.welravel.skymovies.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.welravel.skymovies.data.AiringDataSource;
import com.welravel.skymovies.data.SearchDao;

class MovieLoadTask extends AsyncTask<Void, Void, Cursor> {
    private static final String TAG = "MoviePagerFragment";
    private Context context;
    final MoviePagerFragment fragment;

    public MovieLoadTask(MoviePagerFragment sourceFragment, Context context) {
        this.fragment = sourceFragment;
        this.context = context;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        return loadCursor(params);
    }

    protected Cursor loadCursor(Void... params) {
        Cursor cursor = null;

        AiringDataSource dataSource = new AiringDataSource(context, null);

        Log.i(TAG, "Filtering by genre " + fragment.genre + " certificate " + fragment.certificate
                + ", search term :" + fragment.searchTerm + ", search mode :" + fragment.searchMode);

        // Both null and "all" in any letter case mean no filter, so the data source receives null
        // for that field.
        String genreToFilter = fragment.genre == null || "all".equalsIgnoreCase(fragment.genre) ?
                null : fragment.genre;
        String certificateToFilter = fragment.certificate == null || "all".equalsIgnoreCase(fragment.certificate) ?
                null : fragment.certificate;

        // A searchMode of -1 or a null term means browse mode. Only a category id other than -1
        // yields a cursor; otherwise it stays null and the empty view appears. Both arms of the
        // ternary make the same call, so categoryName does not affect the query.
        if (fragment.searchMode == -1 || fragment.searchTerm == null) {

            if (fragment.categoryId != -1) {
                cursor = fragment.categoryName != null ?
                        dataSource.getMoviesInCategoryWithGenre(fragment.categoryId, genreToFilter, certificateToFilter) :
                        dataSource.getMoviesInCategoryWithGenre(fragment.categoryId, genreToFilter, certificateToFilter);
            }

        } else {
            // Mode 1 searches by title, 2 by actor, 3 by director and 4 by external id. Only actor
            // and director also take the genre and certificate filters. Any other mode, including
            // 0, leaves the cursor null.
            switch (fragment.searchMode) {
                case 1:
                    cursor = dataSource.getMovieByTitle(fragment.searchTerm);
                    break;
                case 2:
                    cursor = dataSource.getMovieSummariesByActor(fragment.searchTerm,
                            genreToFilter, certificateToFilter);
                    break;
                case 3:
                    cursor = dataSource.getMovieSummariesByDirector(fragment.searchTerm, genreToFilter,
                            certificateToFilter);
                    break;
                case 4:
                    cursor = dataSource.getMovieDetailsByExternalId(fragment.searchTerm);
                    break;
                default:
                    break;
            }
        }

        // Search instances never set categoryId, so it keeps its default of 0. They get the title
        // "Search", which onRecordRequested checks for.
        if (fragment.categoryId == 0) {
            fragment.categoryTitle = "Search";
        } else {
            Cursor categoryCursor = new SearchDao(context).queryCategoryById(fragment.categoryId);
            // Cancellation is checked only after both queries have run. Both cursors are closed
            // and null is returned, so onCancelled gets nothing to leak.
            if (isCancelled()) {
                if (categoryCursor != null && !categoryCursor.isClosed()) {
                    categoryCursor.close();
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return null;
            }
            // The title comes from the first row's "title" column. With no row, categoryTitle
            // keeps its earlier value.
            if (categoryCursor.getCount() > 0) {
                categoryCursor.moveToFirst();
                fragment.categoryTitle = categoryCursor.getString(categoryCursor
                        .getColumnIndex("title"));
            }
            categoryCursor.close();
        }
        return cursor;

    }


    @Override
    protected void onPreExecute() {
        if (fragment.loadingListener != null) {
            fragment.loadingListener.onLoadStarted();
        }
        // The adapter drops its cursor before the old one is closed, so no page reads from a
        // closed cursor.
        fragment.pagerAdapter.swapCursor(null, false);
        if (fragment.movies != null) {
            if (!fragment.movies.isClosed()) {
                fragment.movies.close();
            }

            fragment.movies = null;
        }
        fragment.emptyContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCancelled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        applyCursor(cursor);
    }

    protected void applyCursor(Cursor cursor) {
        fragment.movies = cursor;
        // A null cursor counts as zero movies and leads to the empty view below.
        final int count = fragment.movies == null ? 0 : fragment.movies.getCount();
        Log.i(TAG, "Found " + count + " movies");
        boolean gotPos = false;
        Log.d(TAG, "mCurrentMovieId = " + fragment.currentMovieId);
        int moviePos = 0;
        // The previous movie is searched for only when there is more than one row. For example,
        // rows with _id 5, 9 and 12 and currentMovieId 12 give position 2. If the id is not found,
        // position keeps its old value and swapCursor clamps it to the last row.
        if (fragment.currentMovieId != -1 && fragment.movies != null && fragment.movies.getCount() > 1) {
            fragment.movies.moveToFirst();
            do {
                final int idColumnIndex = fragment.movies.getColumnIndex("_id");
                if (fragment.movies.getLong(idColumnIndex) == fragment.currentMovieId) {
                    fragment.position = moviePos;
                    gotPos = true;
                    break;
                }
                moviePos++;
            } while (fragment.movies.moveToNext() && !fragment.movies.isAfterLast());
            // Rewinds so later readers start from the first row.
            fragment.movies.moveToFirst();
        }
        fragment.pagerAdapter.swapCursor(fragment.movies, false);
        if (gotPos) {
            fragment.position = moviePos;

        }
        fragment.pager.setCurrentItem(fragment.position);
        if (count > 0) {
            fragment.emptyContainer.setVisibility(View.GONE);
            fragment.pager.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyContainer.setVisibility(View.VISIBLE);
            fragment.pager.setVisibility(View.GONE);
        }
        if (fragment.loadingListener != null) {
            // With no movies the reported position is 0, whatever position holds.
            fragment.loadingListener.onItemsLoaded(count == 0 ? 0 : fragment.position, count);
        }
    }
}
