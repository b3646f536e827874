/*
 * Loads one movie row for `CardDetailFragment` in the background and binds it on the main thread.
 * `doInBackground` queries `detailStore` by ID, keeps the cursor in `owner.movieCursor` and moves
 * to its first row. `onPostExecute` stores the column indexes on the owner, runs
 * `bindMovieDetails` and, when the review column is empty, starts a `ReviewLoader`. That loader's
 * `ReviewDownloadCallback` continues through `LoadReviewTask`.
 */
package com.welravel.skymovies.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.welravel.skymovies.tasks.ReviewLoader;

class LoadMovieTask extends AsyncTask {
    final CardDetailFragment owner;

    LoadMovieTask(CardDetailFragment owner) {
        this.owner = owner;
    }

    /**
     * Runs on the background thread; `params[0]` is the movie ID. The cursor is also kept on the
     * owner for later tasks.
     */
    protected Cursor loadMovie(final Long... params) {

        //Store the cursor
        owner.movieCursor = owner.detailStore.getMovieById(params[0]);
        owner.movieCursor.moveToFirst();
        return owner.movieCursor;
    }

    /**
     * Reads `owner.movieCursor` rather than its argument; both are the cursor `loadMovie`
     * returned.
     */
    protected void bindMovie(final Cursor cursor) {
        super.onPostExecute(cursor);
        // All indexes are set before `bindMovieDetails` and the review check below run.
        owner.idColumn = owner.movieCursor.getColumnIndex("external_id");
        owner.titleColumn = owner.movieCursor.getColumnIndex("title");
        owner.yearColumn = owner.movieCursor.getColumnIndex("release_year");
        owner.durationColumn = owner.movieCursor.getColumnIndex("duration");
        owner.certificateColumn = owner.movieCursor.getColumnIndex("certificate");
        owner.synopsisColumn = owner.movieCursor.getColumnIndex("synopsis");
        owner.reviewColumn = owner.movieCursor.getColumnIndex("review");
        owner.quoteColumn = owner.movieCursor.getColumnIndex("quote");
        owner.shortlistColumn = owner.movieCursor.getColumnIndex("shortlisted");
        owner.watchIdColumn = owner.movieCursor.getColumnIndex("sky_go_video_id");
        owner.sortKeyColumn = owner.movieCursor.getColumnIndex("on_next_category");
        owner.releaseDateColumn = owner.movieCursor.getColumnIndex("on_next_start_date");
        owner.galleriesColumn = owner.movieCursor.getColumnIndex("galleries");
        owner.actorsColumn = owner.movieCursor.getColumnIndex("actors");
        owner.directorsColumn = owner.movieCursor.getColumnIndex("directors");
        owner.genresColumn = owner.movieCursor.getColumnIndex("genres");

        owner.bindMovieDetails();

        // A null or empty review shows the spinner and fetches the review by the row's
        // external_id. Otherwise only the spinner is hidden.
        if (TextUtils.isEmpty(owner.movieCursor.getString(owner.reviewColumn))) {
            Log.d("CardDetailFragment", "Review is empty, downloading review");
            owner.reviewProgress.setVisibility(View.VISIBLE);
            owner.reviewText.setVisibility(View.GONE);
            ReviewLoader task = new ReviewLoader(owner.movieReviewUrl);
            task.setListener(new ReviewDownloadCallback(this));
            task.execute(new String[]{owner.movieCursor.getString(owner.idColumn)});
        } else {
            owner.reviewProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // AsyncTask is raw here, so execute's varargs arrive as an Object[]; the movie ID is its
        // first element.
        return loadMovie((Long) params[0]);
    }

    @Override
    protected void onPostExecute(Object cursor) {
        bindMovie((Cursor)cursor);
    }
}
