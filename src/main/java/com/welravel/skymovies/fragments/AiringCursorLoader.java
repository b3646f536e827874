/*
 * A background cursor loader that fetches the upcoming airings for one airing id from
 * CardDataSource and keeps the result as the loader's cursor.
 */
package com.welravel.skymovies.fragments;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.data.CardDataSource;
import com.welravel.skymovies.loader.CursorLoader;

class AiringCursorLoader extends CursorLoader {

	private long airingId;

	public AiringCursorLoader(Context context, long airingId) {
		super(context);
		this.airingId = airingId;
	}

	@Override
	public Cursor loadCursor() {
		Cursor cursor = null;
		CardDataSource dataSource = new CardDataSource(getContext(), null);
		cursor = dataSource.queryUpcomingAirings(airingId);
		// getCount is called only for its side effect: a lazily filled cursor runs its query here,
		// on the loader's thread, rather than later on the UI thread.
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
