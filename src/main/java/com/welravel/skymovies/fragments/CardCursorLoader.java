/*
 * Loads, on a background thread, the cursor that AiringDataSource.getMovieTitle returns for one
 * movie id, and stores it as the loader's cursor.
 */
package com.welravel.skymovies.fragments;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.data.AiringDataSource;
import com.welravel.skymovies.loader.CursorLoader;

class CardCursorLoader extends CursorLoader {

	private long movieId;

	public CardCursorLoader(Context context, long movieId) {
		super(context);
		this.movieId = movieId;
	}

	@Override
	public Cursor loadCursor() {
		Cursor cursor = null;
		AiringDataSource dataSource = new AiringDataSource(getContext(), null);
		cursor = dataSource.getMovieTitle(movieId);
		// Calling getCount here makes a lazily filled cursor do its query work on the loader's
		// thread. A null cursor is stored as it is.
		if (null != cursor)
			cursor.getCount();
		setCursor(cursor);
		return cursor;
	}

	@Override
	public Cursor loadInBackground() {
		return loadCursor();
	}
}
