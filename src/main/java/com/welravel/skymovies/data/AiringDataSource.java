/*
 * Thin facade over MovieRepository that returns its cursors directly. Two category queries send id
 * 1000 to shortlist queries instead of category ones. setReview writes a single-column update.
 * Only getMovieById registers its cursor with the callback, so the other methods leave cursor
 * lifetime to the caller.
 */
package com.welravel.skymovies.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.BaseCallback;
import com.welravel.skymovies.model.MovieRepository;

public class AiringDataSource extends BaseDao {
    private MovieRepository model;

    public AiringDataSource(Context context, BaseCallback callback) {
        super(callback);
        model = new MovieRepository(context);
    }

    public Cursor getMovieById(long movieId) {
        // The cursor is handed to the callback's register before it is returned, so the caller
        // still receives it open. With a null callback nothing is registered, and the caller alone
        // must close it.
        Cursor result = model.getMovieById(movieId);
        closeCursor(result);
        return result;
    }

    public Cursor getMoviesByCategory(long categoryId, String sortBy, String condition) {
        // category 1000 stands for the shortlist
        if (categoryId == 1000L) {
            return model.getShortlistedMovies(sortBy, condition);
        }
        else {
            return model.getMoviesByCategory(categoryId, sortBy, condition);
        }
    }

    public Cursor getMovieDetailsByExternalId(String externalId) {
        return model.getMovieDetailsByExternalId(externalId);
    }

    public Cursor getMoviesByActor(String name, String id, String order) {
        return model.getMoviesByActor(name, id, order);
    }

    public void setReview(long movieId, String text) {
        ContentValues values = new ContentValues();

        // Only the review column is written, so other movie columns keep their values.
        values.put("review", text);

        model.updateMovie(movieId, values);
    }

    public Cursor getVideoForMovie(long movieId) {
        return model.getVideoForMovie(movieId);
    }

    public Cursor getMoviesInCategoryWithGenre(long categoryId, String genre, String sortBy) {
        // Same id 1000 check as getMoviesByCategory. Here it passes the genre and sort order to
        // the shortlist summary query.
        if (categoryId == 1000L) {
            return model.getShortlistedSummaries(genre, sortBy);
        }
        else {
            return model.getMoviesInCategoryWithGenre(categoryId, genre, sortBy);
        }
    }

    public Cursor getMovieByTitle(String title){
        return model.getMovieByTitle(title);
    }

    public Cursor getMoviesByDirector(String partialName, String fullName, String id) {
        return model.getMoviesByDirector(partialName, fullName, id);
    }

    public Cursor getMovieCardById(long movieId) { return model.getMovieCardById(movieId); }

    public Cursor getMovieSummariesByActor(String name, String id, String order) {
        return model.getMovieSummariesByActor(name, id, order);
    }

    public Cursor getMovieTitle(long movieId) {
        return model.getMovieTitle(movieId);
    }

    public Cursor getMovieSummariesByDirector(String partialName, String fullName, String id) {
        return model.getMovieSummariesByDirector(partialName, fullName, id);
    }
}
