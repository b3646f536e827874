package com.welravel.skymovies.fragments;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.data.CardDataSource;
import com.welravel.skymovies.loader.CursorLoader;

/**
 * Loads the cards cursor for one movie id.
 */
class CardCursorLoader extends CursorLoader {

	private long movieId;

	public CardCursorLoader(Context context, long movieId) {
		super(context);
		this.movieId = movieId;
	}

	@Override
	public Cursor loadCursor() {
		Cursor cursor = null;
		CardDataSource dataSource = new CardDataSource(getContext(), null);
		cursor = dataSource.queryCards(movieId);
		// Calling getCount forces the query to run now, on the loader's thread, rather than on
		// first UI access.
		if (null != cursor)
			cursor.getCount();
		setCursor(cursor);
		return cursor;
	}

	@Override
	public Object loadInBackground() {
		return loadCursor();
	}
}
