package com.welravel.skymovies.fragments;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.data.AiringDataSource;
import com.welravel.skymovies.loader.CursorLoader;

/**
 * Loads the cursor for one airing id.
 */
class AiringCursorLoader extends CursorLoader {

	private long airingId;

	public AiringCursorLoader(Context context, long airingId) {
		super(context);
		this.airingId = airingId;
	}

	@Override
	public Cursor loadCursor() {
		Cursor cursor = null;
		AiringDataSource dataSource = new AiringDataSource(getContext(), null);
		cursor = dataSource.queryAiring(airingId);
		// Calling getCount makes the query execute here, in the background, before the cursor is
		// handed to the UI.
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
