package com.welravel.skymovies.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO (Data Access Object) class for Genre operations on the
 * SQLite database.
 */
public class GenreDao extends BaseDao {

	public GenreDao(Context context) {
		super(context);
	}

	/**
	 * Perform a query for all distinct genres, in alphabetical order
	 * @return pointer to the query result.
	 */
	public Cursor queryAllGenres() {
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		// distinct collapses a genre shared by several movies into one row.
		Cursor result = db.query(true,
				"movie_genres",
				new String[] { "name" },
				null, null, null, null, "name", null);
		return result;
	}

	/**
	 * Replace movie genres for a given movie id.
	 * @param id
	 * @param values movie genres.
	 */
	public void replaceGenres(long id, String[] values) {
		// A null array leaves the existing genres untouched, while an empty array deletes them
		// all.
		if (values != null) {
			SQLiteDatabase db = mDatabase.getWritableDatabase();
			// No transaction is opened here. Unless the caller holds one, a failure partway leaves
			// the old genres deleted and only some new ones inserted.
			db.delete("movie_genres", "movie_id = ?",
					new String[] { String.valueOf(id) });
			SQLiteStatement statement = db.compileStatement(
					"INSERT INTO movie_genres" + 
					" (movie_id, " + 
					"name) " +
					"VALUES (?, ?);");
			for (String value : values) {
				statement.bindLong(1, id);
				statement.bindString(2, value);
				statement.execute();
			}
			statement.close();
		}
	}

}
