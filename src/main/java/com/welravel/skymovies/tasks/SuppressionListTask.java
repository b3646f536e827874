package com.welravel.skymovies.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.welravel.skymovies.data.SearchDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads, off the main thread, the titles of the categories a movie is listed in; the suppression
 * checks test each of them.
 */
public class SuppressionListTask extends AsyncTask<Void, Void, List<String>> {

    private final Context context;
    private final long movieId;

    public SuppressionListTask(Context context, long movieId) {
        this.context = context.getApplicationContext();
        this.movieId = movieId;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> titles = new ArrayList<>();
        Cursor cursor = new SearchDao(context).queryMovieCategoryTitles(movieId);
        if (cursor != null) {
            int titleColumn = 0;
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(titleColumn));
            }
            cursor.close();
        }
        return titles;
    }
}
