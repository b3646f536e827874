/*
 * Delegates airing and remote-record queries to AiringDao. Each takes a single long id and returns
 * the DAO's cursor unchanged. None of them registers the cursor with the callback, so callers must
 * close the cursors.
 */
package com.welravel.skymovies.data;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.BaseCallback;
import com.welravel.skymovies.model.AiringDao;

public class CardDataSource extends BaseDao {

    private AiringDao model;

    public CardDataSource(Context context, BaseCallback callback) {
        super(callback);
        model = new AiringDao(context);
    }

    public Cursor queryAiringById(long id) {
        return model.queryAiringById(id);
    }

    public Cursor queryAiringsForRecording(long id) {
        return model.queryAiringsForRecording(id);
    }

    public Cursor queryRecordedAirings(long id) {
        return model.queryRecordedAirings(id);
    }

    public Cursor queryNextAiring(long id) {
        return model.queryNextAiring(id);
    }

    public Cursor queryUpcomingAirings(long id) {
        return model.queryUpcomingAirings(id);
    }

    /**
     * Remote record rows for one airing id.
     */
    public Cursor queryRecordsForEvent(long id) {
        // Calls the DAO's queryRemoteRecords, whose name differs from this method's.
        return model.queryRemoteRecords(id);
    }
}
