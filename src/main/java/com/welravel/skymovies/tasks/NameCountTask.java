package com.welravel.skymovies.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.welravel.skymovies.model.MovieRepository;

import java.util.HashMap;

/**
 * Counts, off the main thread, the movies of each name given to execute, and hands the counts to
 * its callback on the main thread. Subclasses say which movies a name has.
 */
abstract class NameCountTask extends AsyncTask<String, Void, HashMap<String, Integer>> implements CancelableLoader {

    final MovieRepository repository;
    private GenreCountCallback callback;

    NameCountTask(Context context) {
        repository = new MovieRepository(context.getApplicationContext());
    }

    public void setCallback(GenreCountCallback callback) {
        this.callback = callback;
    }

    /**
     * A cursor of at most one row whose "movie_count" column counts the name's movies.
     */
    abstract Cursor countMovies(String name);

    @Override
    protected HashMap<String, Integer> doInBackground(String... names) {
        HashMap<String, Integer> counts = new HashMap<>();
        for (String name : names) {
            if (isCancelled()) {
                return null;
            }
            int count = 0;
            Cursor cursor = countMovies(name);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndexOrThrow("movie_count"));
                }
                cursor.close();
            }
            counts.put(name, count);
        }
        return counts;
    }

    @Override
    protected void onPostExecute(HashMap<String, Integer> counts) {
        if (callback != null) {
            callback.onCountsLoaded(counts);
        }
    }
}
