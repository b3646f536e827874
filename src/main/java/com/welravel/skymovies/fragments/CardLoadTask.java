/*
 * Reads one movie's card row off the UI thread and copies its columns into the
 * ArticleCardDetailFragment's fields. Then, on the UI thread, it asks the fragment to
 * populateViews if the fragment still has an activity.
 */
package com.welravel.skymovies.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.welravel.skymovies.data.AiringDataSource;

class CardLoadTask extends AsyncTask<Void, Void, Void> {
	
	final ArticleCardDetailFragment card;
	private Context context;

	public CardLoadTask(ArticleCardDetailFragment card, Context context) {
		this.card = card;
		this.context = context;
	}

	protected Void loadCard(Void... params) {
		if (!isCancelled()) {
			AiringDataSource dataSource = new AiringDataSource(context, null);
			Cursor cursor = dataSource.getMovieCardById(card.movieId);
			// Cancellation is checked again after the query because it may arrive while the query
			// runs. In that case the cursor is closed and the card fields are left untouched.
			if (isCancelled()) {
				if (null != cursor && !cursor.isClosed())
					cursor.close();
			} else {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					card.externalId = cursor.getString(cursor.getColumnIndex("external_id"));
					card.title = cursor.getString(cursor.getColumnIndex("title"));
					card.review = cursor.getString(cursor.getColumnIndex("review"));
					card.cardLandUrl = cursor.getString(cursor.getColumnIndex("card_land_url"));
					card.cardLandWidth = cursor.getInt(cursor.getColumnIndex("card_land_width"));
					card.cardLandHeight = cursor.getInt(cursor.getColumnIndex("card_land_height"));
				}
				cursor.close();
				if (isCancelled())
					return null;
			}
		}
		return null;
	}

	protected void onLoadFinished(Void result) {
		if (!isCancelled() && card.getActivity() != null) {
			card.populateViews();
		}
		// The fragment's task field is cleared whether or not the views were filled, so a later
		// startCardLoad finds no running task.
		card.cardLoadTask = null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadCard(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onLoadFinished(result);
	}
}
