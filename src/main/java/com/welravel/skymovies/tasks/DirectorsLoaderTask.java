package com.welravel.skymovies.tasks;

import android.content.Context;
import android.database.Cursor;

/**
 * Counts the movies of each director name, with content suppression applied.
 */
public class DirectorsLoaderTask extends NameCountTask {

    public DirectorsLoaderTask(Context context) {
        super(context);
    }

    @Override
    Cursor countMovies(String name) {
        return repository.countMoviesByDirector(name);
    }
}
