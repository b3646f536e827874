/*
 * Marks movies as shortlisted or not by external id, writing the shortlisted column through
 * MovieRepository.
 */
package com.welravel.skymovies.data;

import android.content.ContentValues;
import android.content.Context;

import com.welravel.skymovies.BaseCallback;
import com.welravel.skymovies.model.MovieRepository;

import java.util.Date;

public class ShortlistDataSource extends BaseDao {
    private MovieRepository model;

    public ShortlistDataSource(Context context, BaseCallback callback) {
        super(callback);
        model = new MovieRepository(context);
    }

    public void addToShortlist(String externalId){
        ContentValues values = new ContentValues();
        // Stores the current time in epoch milliseconds, so a nonzero value both marks the movie
        // and records when it was added.
        values.put("shortlisted", new Date().getTime());
        model.updateMovieByExternalId(externalId, values);
    }

    public void removeFromShortlist(String externalId) {
        ContentValues values = new ContentValues();
        // Zero replaces the timestamp that addToShortlist wrote.
        values.put("shortlisted", 0);
        model.updateMovieByExternalId(externalId, values);
    }
}
