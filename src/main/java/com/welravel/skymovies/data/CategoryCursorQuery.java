/*
 * Wraps GenreDao to fetch all genres as a cursor. The cursor is not registered with the callback,
 * so the caller must close it.
 */
package com.welravel.skymovies.data;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.BaseCallback;
import com.welravel.skymovies.model.GenreDao;

public class CategoryCursorQuery extends BaseDao {

    private GenreDao model;

    public CategoryCursorQuery(Context context, BaseCallback callback) {
        super(callback);
        model = new GenreDao(context);
    }

    public Cursor queryAllGenres() {
        return model.queryAllGenres();

    }
}
