package com.welravel.skymovies.tasks;

import java.util.HashMap;

/**
 * Receives the number of movies counted for each name of a names load.
 */
public interface GenreCountCallback {
    /**
     * @param counts the movie count of every name asked for, 0 for a name with no movie; null
     *               when the load failed
     */
    void onCountsLoaded(HashMap<String, Integer> counts);
}
