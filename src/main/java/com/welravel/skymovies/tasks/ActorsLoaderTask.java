package com.welravel.skymovies.tasks;

import android.content.Context;
import android.database.Cursor;

/**
 * Counts the movies of each actor name, with content suppression applied.
 */
public class ActorsLoaderTask extends NameCountTask {

    public ActorsLoaderTask(Context context) {
        super(context);
    }

    @Override
    Cursor countMovies(String name) {
        return repository.countMoviesByActor(name);
    }
}
