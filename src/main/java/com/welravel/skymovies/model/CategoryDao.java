package com.welravel.skymovies.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welravel.skymovies.R;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.contentsuppression.SuppressionQueryBuilder;

import java.util.List;

/**
 * DAO (Data Access Object) class for Category operations on the
 * SQLite database. Used to update, insert and delete
 * database records.
 */
public class CategoryDao extends BaseDao {

	public CategoryDao(Context context) {
		super(context);
	}

	/**
	 * Gets the internal SQLite ID for a category's externally provided ID
	 * @param externalCategoryId
	 * @return the internal category ID, or 0 if none exists
	 */
	private long getCategoryIdByExternalId(String externalCategoryId) {
		// 0 means not found. insertCategoryMovies and deleteCategoryMovies skip ids of 0 or less,
		// so an unknown external id becomes a no-op.
		long result = 0;
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		Cursor cursor = db.query("categories",
				new String[] { "_id" },
				"external_id=?",
				new String[] { externalCategoryId },
				null,
				null,
				null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Only the first matching row is read.
			result = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return result;
	}

	/**
	 * Inserts a batch of movies in the database for a category. Movie ids
	 * of -1 are skipped.
	 * @param categoryId
	 * @param movieIds
	 * @return total number of movies inserted
	 */
	public int insertCategoryMovies(long categoryId, long[] movieIds) {
		int insertedMoviesCount = 0;
		// Perform the transaction with a precompiled statement
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		Log.v("CategoryDAO", "Inserting " + movieIds.length +
				" movies for category id: " + categoryId);
		// The transaction is opened and committed even for an invalid category id, which then
		// returns 0.
		db.beginTransaction();
		if (categoryId > 0) {
			SQLiteStatement statement = db.compileStatement(
					"INSERT INTO categories_movies" +
					" (category_id, " +
					"movie_id, " +
					"ordering) " +
					"VALUES (?, ?, ?);");
			for (long movieId : movieIds) {
				if (movieId != -1) {
					statement.bindLong(1, categoryId);
					statement.bindLong(2, movieId);
					// Insert movies on the order they are provided
					statement.bindLong(3, insertedMoviesCount);
					if (statement.executeInsert() > -1) {
						insertedMoviesCount++;
					}
				} else {
					Log.w("CategoryDAO", "movieId is -1");
				}
			}
			statement.close();
		}
		// Always committed, even when nothing was inserted.
		db.setTransactionSuccessful();
		db.endTransaction();
		
		return insertedMoviesCount;
	}
	
	/**
	 * See {@link #insertCategoryMovies(long, long[])}.
	 */
	public int insertMoviesByExternalId(String externalCategoryId, long[] movieIds) {
		return insertCategoryMovies(
				getCategoryIdByExternalId(externalCategoryId),
				movieIds);
	}
	
	/**
	 * Inserts a batch of categories into the database. Only one category with a specific
	 * external id can be ever stored.
	 * @param categories batch of {@link ContentValues}
	 * @return total number of categories inserted
	 */
	public int insertCategories(List<ContentValues> categories) {
		int insertedCategoriesCount = 0;
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		db.beginTransaction();
		// OR IGNORE skips rows that conflict with an existing one instead of changing it, and
		// executeInsert then returns -1, so they are not counted. updateCategory changes the title
		// and ordering of existing rows.
		SQLiteStatement statement = db.compileStatement(
				"INSERT OR IGNORE INTO " + 
				"categories" +
				" (external_id, "
				+ "title, " +
				"ordering) " +
				"VALUES (?, ?, ?);");
		for (ContentValues category : categories) {
			// Entries missing any of the three keys are skipped without a log message.
			if (category.containsKey("external_id") &&
					category.containsKey("title") &&
					category.containsKey("ordering")) {
				statement.bindString(1, category.getAsString("external_id"));
				statement.bindString(2, category.getAsString("title"));
				statement.bindLong(3, category.getAsLong("ordering"));
				if (statement.executeInsert() > -1) {
					insertedCategoriesCount++;
				}
			}
		}
		statement.close();
		
		// The shortlist category is always added with static values
		// so that the user can always find his shortlist
		db.execSQL("INSERT OR IGNORE INTO categories (_id, external_id, title, ordering) "
				+ "VALUES (1000, 'shortlist', 'My Shortlist', 1000);");
		// Adds the TV Guide to the database with static values
		db.execSQL("INSERT OR IGNORE INTO categories (_id, external_id, title, ordering) "
				+ "VALUES (2000, 'tvguide', 'TV Guide', 2000);");
		db.setTransactionSuccessful();
		db.endTransaction();
		
		return insertedCategoriesCount;
	}
	
	/**
	 * Perform a query for a category given its id.
	 * @param id category id
	 * @return pointer to the category row, or null if there is no database.
	 */
	public Cursor queryCategoryById(long id) {
		Cursor result = null;
		// Returns null rather than throwing when there is no manager.
		if (mDatabase != null) {
			SQLiteDatabase db = mDatabase.getWritableDatabase();
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("categories");
			result = queryBuilder.query(db,
					null,
					"_id=?",
					new String[] { String.valueOf(id) },
					null, null, null);
		}
		return result;
	}
	
	/**
	 * Perform a query for filtered categories, ordered by their ordering.
	 * @param projection set of columns to include in the result of the query
	 * @param suppressionManager to be used to build the suppression query
	 * @param vodMediaChannel to be used for the external identifier
	 * @return pointer to the result of the query, or null if there is no database.
	 */
	public Cursor queryFilteredCategories(String[] projection,
			ContentSuppressionManager suppressionManager,
			String vodMediaChannel) {
		Cursor result = null;
		if (mDatabase != null) {
			SQLiteDatabase db = mDatabase.getWritableDatabase();
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("categories");
			// Construct the exclude clause using the suppression manager if possible
			if (suppressionManager != null && vodMediaChannel != null) {
				// appendWhere adds raw text, so the exclude clause goes into the WHERE unescaped
				// and is used exactly as the suppression manager built it.
				String excludeClause = suppressionManager.buildExcludeClause(vodMediaChannel, new SuppressionQueryBuilder());
				if (excludeClause != null && excludeClause.length() > 0) {
					queryBuilder.appendWhere(excludeClause);
					queryBuilder.appendWhere(" ");
				}
			} 
			// Sorting by ordering puts the shortlist (1000) and the TV Guide (2000) after any
			// category with a lower ordering.
			result = queryBuilder.query(db,
					projection,
					null, 
					null,
					null, null, "ordering");
		}
		return result;
	}
	
	/**
	 * Retrieves the external ID based on the name passed in.
	 * @param categoryName
	 * @return the external ID if found on the database or an empty string
	 */
	public String getExternalIdByTitle(String categoryName) {
		// An empty string, not null, is returned for no match or a null name.
		String externalId = "";
		if (mDatabase != null && categoryName != null) {
			SQLiteDatabase db = mDatabase.getWritableDatabase();
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables("categories");
			Cursor result = queryBuilder.query(db, null,
					"title=?",
					new String[] { categoryName },
					null, null, null);
			if (result.getCount() > 0) {
				result.moveToFirst();
				// If titles repeat, the first matching row wins.
				externalId = result.getString(result.getColumnIndex("external_id"));
			}
			result.close();
		}
		return externalId;
	}
	
	/**
	 * Begin a transaction on the SkyMovies database.
	 */
	public void beginTransaction() {
		mDatabase.getWritableDatabase().beginTransaction();
	}

	/**
	 * UPDATE categories title & order for a specific category.
	 * 
	 * @param externalId
	 * @param title
	 * @param order
	 */
	public void updateCategory(String externalId, String title, int order) {
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		// No transaction is opened here. An unknown external id updates no rows.
		SQLiteStatement statement = db
				.compileStatement("UPDATE categories SET title= ?, ordering =  ? WHERE external_id = ?;");
		statement.bindString(1, title);
		statement.bindLong(2, order);
		statement.bindString(3, externalId);
		statement.execute();
		statement.close();
	}

	/**
	 * Clear all movies from a certain category.
	 * @param categoryId
	 * @return total number of movies removed from the category
	 */
	public int deleteCategoryMovies(long categoryId) {
		int removedMoviesCount = 0;
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		// As with inserts, a transaction is opened and committed even when categoryId is not
		// positive, giving 0.
		db.beginTransaction();
		if (categoryId > 0) {
			removedMoviesCount = db.delete("categories_movies",
					"category_id=?",
					new String[] { String.valueOf(categoryId) });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return removedMoviesCount;
	}
	
	/**
	 * Mark a transaction as successful
	 */
	public void setTransactionSuccessful() {
		mDatabase.getWritableDatabase().setTransactionSuccessful();
	}
	
	/**
	 * End a transaction 
	 */
	public void endTransaction() {
		mDatabase.getWritableDatabase().endTransaction();
	}
	
	/**
	 * Removes the category with the given external id from the table.
	 * @param externalCategoryId
	 */
	public void deleteCategory(String externalCategoryId) {
		// The external id is bound as the statement's parameter.
		mDatabase.executeSql(mDatabase.getWritableDatabase(), R.string.delete_category, externalCategoryId);
	}
	
	/**
	 * See {@link #deleteCategoryMovies(long)}
	 */
	public int deleteCategoryMoviesByExternalId(String externalCategoryId) {
		return deleteCategoryMovies(getCategoryIdByExternalId(externalCategoryId));
	}
	
	/**	Find all the category titles of the categories containing the movie with id movieId */
	public Cursor queryMovieCategoryTitles(long movieId) {
		SQLiteDatabase db = mDatabase.getWritableDatabase();

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// The join is expressed in the WHERE clause below; a movie in no category yields no rows.
		queryBuilder.setTables("categories, categories_movies, movies");
		queryBuilder.appendWhere("movies._id = movie_id AND "
				+ "categories._id = category_id AND "
				+ "movies._id = ?");
		Cursor result = queryBuilder.query(
				db, new String[]
				{"categories.title"},
				null, new String[] 
				{String.valueOf(movieId)}, null, null, null);
		return result;
	}
	
}
