package com.welravel.skymovies.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * DAO (Data Access Object) class for a movie's videos (trailers and clips).
 */
public class ContentModel extends BaseDao {

    public ContentModel(Context context) {
        super(context);
    }

    /**
     * Replaces the videos of a movie. Each entry holds video_title, thumbnail_url, video_url and
     * type. No transaction is opened here.
     */
    public void setVideos(long movieId, ContentValues[] videos) {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        db.delete("movie_videos", "movie_id=?", new String[] { String.valueOf(movieId) });
        for (ContentValues video : videos) {
            ContentValues values = new ContentValues(video);
            values.put("movie_id", movieId);
            db.insert("movie_videos", null, values);
        }
    }

    /**
     * The videos of a movie in feed order: _id, video_title, thumbnail_url, video_url, type.
     */
    public Cursor getContent(long movieId) {
        return mDatabase.getWritableDatabase().query("movie_videos",
                new String[] { "_id", "video_title", "thumbnail_url", "video_url", "type" },
                "movie_id=?", new String[] { String.valueOf(movieId) }, null, null, "_id");
    }
}
