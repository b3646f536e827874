/*
 * Fetches playable content for a movie id through ContentModel. The cursor is returned
 * unregistered, so the caller must close it.
 */
package com.welravel.skymovies.data;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.BaseCallback;
import com.welravel.skymovies.model.ContentModel;

public class PlaybackStore extends BaseDao {

    private ContentModel model;

    public PlaybackStore(Context context, BaseCallback callback) {
        super(callback);
        model = new ContentModel(context);
    }

    public Cursor getContent(long movieId) {
        return model.getContent(movieId);
    }
}
