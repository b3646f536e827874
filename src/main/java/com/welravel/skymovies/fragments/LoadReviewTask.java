/*
 * Saves a downloaded review and shows it. In the background it stores the review by movie ID,
 * requeries the movie into `owner.movieCursor` and closes the replaced cursor. It returns the new
 * cursor on its first row, or null when the query finds nothing. On the main thread, if the
 * fragment is still attached, it shows the review or a placeholder and hides the spinner.
 */
package com.welravel.skymovies.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.welravel.skymovies.R;

class LoadReviewTask extends AsyncTask {
    final ReviewDownloadCallback parent;

    LoadReviewTask(ReviewDownloadCallback callback) {
        parent = callback;
    }

    /**
     * Expects `params[0]` as the Long movie ID and `params[1]` as the review String, as
     * `ReviewDownloadCallback` passes them.
     */
    protected Cursor loadReview(final Object... params) {
        parent.task.owner.detailStore.setReview((Long) params[0], (String) params[1]);
        Cursor oldCursor = parent.task.owner.movieCursor;
        parent.task.owner.movieCursor = parent.task.owner.detailStore.getMovieById(parent.task.owner.movieId);
        // The old cursor is closed only when it is a different, still-open object, so the freshly
        // queried cursor stays usable.
        if (oldCursor != null && oldCursor != parent.task.owner.movieCursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
        if (parent.task.owner.movieCursor != null && !parent.task.owner.movieCursor.isClosed() && parent.task.owner.movieCursor.getCount() > 0) {
            parent.task.owner.movieCursor.moveToFirst();
            return parent.task.owner.movieCursor;
        }
        return null;
    }

    protected void showReview(final Cursor cursor) {
        super.onPostExecute(cursor);
        if (parent.task.owner.getActivity() != null) {
            // Reads `owner.movieCursor`, which `loadReview` replaced, rather than the cursor
            // argument.
            String review = parent.task.owner.movieCursor.getString(parent.task.owner.reviewColumn);
            final String placeholder;
            // A null or empty review shows the placeholder string instead.
            if (review == null || review.isEmpty()) {
                placeholder = parent.task.owner.getString(R.string.review_placeholder);
            } else {
                placeholder = review;
            }
            parent.task.owner.reviewText.setText(parent.task.owner.formatHtml(null, placeholder));
            parent.task.owner.reviewProgress.setVisibility(View.GONE);
            parent.task.owner.reviewText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadReview(params);
    }

    @Override
    protected void onPostExecute(Object cursor) {
        showReview((Cursor)cursor);
    }
}
