/*
 * Read-only content provider that answers searches against the local movie database. The URI's
 * last path segment is the search term, and the matcher code picks either a title search over
 * movies or a name search over actors or directors. The projection is first checked against a list
 * of allowed columns for that type. When a non-empty session token exists, a clause from
 * ContentSuppressionManager filters the movies through the category tables. Actor and director
 * searches group by name, so each row is one person with a count.
 */
package com.welravel.skymovies.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.contentsuppression.SuppressionQueryBuilder;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.model.DatabaseManager;
import com.welravel.skymovies.storage.SecureStorage;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class SearchProvider extends ContentProvider {

    /**
     * These base URIs carry no search term. Callers append the encoded term as one more segment,
     * for example MOVIES_URI/war, because validateProjection rejects the bare forms.
     */
    public static final Uri MOVIES_URI = Uri.parse("content://com.welravel.skymovies.provider.search/movies");
    public static final Uri ACTORS_URI = Uri.parse("content://com.welravel.skymovies.provider.search/actors");
    public static final Uri DIRECTORS_URI = Uri.parse("content://com.welravel.skymovies.provider.search/directors");

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Codes 1 to 3 carry a term. Codes 4 to 6 match the bare URIs but fall through to
        // validateProjection's default and throw.
        URI_MATCHER.addURI("com.welravel.skymovies.provider.search", "movies/*", 1);
        URI_MATCHER.addURI("com.welravel.skymovies.provider.search", "actors/*", 2);
        URI_MATCHER.addURI("com.welravel.skymovies.provider.search", "directors/*", 3);
        URI_MATCHER.addURI("com.welravel.skymovies.provider.search", "movies", 4);
        URI_MATCHER.addURI("com.welravel.skymovies.provider.search", "actors", 5);
        URI_MATCHER.addURI("com.welravel.skymovies.provider.search", "directors", 6);
    }

    /**
     * This is set in onCreate; while it is null, query returns a null cursor.
     */
    private DatabaseManager databaseManager;
    
    /**
     * Returns null, meaning no filtering, when db or context is null or there is no non-empty
     * session token. Otherwise it returns the clause that ContentSuppressionManager builds for
     * that token.
     */
    private String getSuppressionClause(SQLiteDatabase db, Context context) {
    	
    	if (db == null || context == null) {
    		return null;
    	}
    	
    	SkyApplication app = (SkyApplication) SkyApplication.getInstance();
    	String sessionToken = null;
    	LoginDetails loginDetails = app.getLoginDetails();
        
        if (loginDetails != null && loginDetails.hasSessionToken()) {
            sessionToken = loginDetails.sessionToken;
        }
    	
    	if (sessionToken == null || sessionToken.length() <= 0) {
    		return null;
    	}

    	StreamingApplication application = SkyApplication.getInstance();
    	
    	// A new manager and new DAOs are built on every query; nothing is cached between searches.
    	ContentSuppressionManager suppressionManager =
    			new ContentSuppressionManager(
    				new SecureStorage(application),
    					new SearchDao(application),
    					new CategoryDao(application)
    					);
    	return suppressionManager.buildIncludeClause(sessionToken,
                new SuppressionQueryBuilder());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Read-only: delete and update report 0 rows and insert returns null, so none of them
        // changes anything.
        return 0;
    }
    
    @Override
    public String getType(Uri uri) {
      return "vnd.android.cursor.dir/search";
    }
	
@Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
	
	
	@Override
    public boolean onCreate() {
        databaseManager = DatabaseManager.getInstance(this.getContext());
        return true;
    }
	
    @Override
    public Cursor query(Uri uri, String[] projection, String whereClause, String[] whereValues, String overrideSortOrder) {
        
    	Cursor cursor = null;
    	
    	if (databaseManager != null) {

	    	// Validate the requested uri
	        int uriType = URI_MATCHER.match(uri);
	
	        // This runs before any SQL is built, so an unknown URI or column fails with
	        // IllegalArgumentException rather than at query time.
	        validateProjection(uriType, projection);
	
	        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	        String sortOrder = null;
	        // Uri has already decoded the segment. Escaping % first keeps URLDecoder from
	        // rejecting a lone percent while + still becomes a space: Star+Wars 100% gives
	        // star+wars 100%25, then star wars 100%. Locale.UK keeps the lowercasing independent
	        // of the device locale.
	        String query = uri.getLastPathSegment().toLowerCase(Locale.UK).replace("%", "%25");
	        
	        // If decoding fails, the stack trace is printed and the undecoded term is searched.
	        try {
	            query = URLDecoder.decode(query, "UTF-8");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	        // Doubling single quotes keeps the term inside the quoted LIKE literals below; for
	        // example, o'brien becomes o''brien.
	        query = query.replace("'", "''");
	        	        
	        Log.d("SearchProvider", "Searching for " + query);
	        
	    	SQLiteDatabase db = databaseManager.getWritableDatabase();
	    	String suppressionClause = getSuppressionClause(db, this.getContext());
	        builder.setTables("movies");
	
	        switch (uriType) {
	        // In the format string, each %% becomes a literal percent sign, so the term war gives
	        // movies.title LIKE '%war%', which matches the term anywhere in the title.
	        case 1:
	            // Movies
	            builder.appendWhere(String.format("movies.title LIKE '%%%s%%'", query));
	            
	            // The category join can repeat a movie, so only distinct rows are returned
	            builder.setDistinct(true);
	            
	            if (suppressionClause != null && suppressionClause.length() > 0) {
		            // Join on the categories and keep only movies matching the suppression clause
		            builder.setTables(builder.getTables() + " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id " +
		            		"LEFT JOIN categories ON categories._id = categories_movies.category_id");
		            // The suppression clause goes into the same where string as the title test,
		            // joined by AND, so a row must pass both.
		            builder.appendWhere(" AND ");
		            builder.appendWhere(suppressionClause);
		            builder.appendWhere(" ");
	            }
	            break;
	        // With a clause, the movies table is replaced by a subquery aliased as movies, so
	        // movies._id in the join and in the projection still resolves.
	        case 2:
	        	// Actors                
	            
	            if (suppressionClause != null && suppressionClause.length() > 0) {
	            	// Replace the movies table with the ids of the movies matching the suppression clause
	            	builder.setTables("(SELECT DISTINCT movies._id FROM movies " +
	            			"LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id LEFT JOIN categories " +
	            			"ON categories._id = categories_movies.category_id " +
	            			"WHERE " + suppressionClause + ") movies");   
            	}
	            // Join the actors onto the (possibly filtered) movies table
	            builder.setTables(builder.getTables() + " LEFT JOIN movie_actors ON movies._id = movie_actors.movie_id ");
	
	            // For a movie with no matching actor row, the LEFT JOIN gives a null name, which
	            // LIKE never matches, so that movie drops out here.
	            builder.appendWhere(String.format("name LIKE '%%%s%%'", query));
	            // As the group by, name makes each person one row, and COUNT(*) AS movie_count in
	            // the projection counts the joined movie rows for that name.
	            sortOrder = "name";
	            break;
	        case 3:
	            // Directors
	            
	            if (suppressionClause != null && suppressionClause.length() > 0) {
	            	// Replace the movies table with the ids of the movies matching the suppression clause
	            	builder.setTables("(SELECT DISTINCT movies._id FROM movies " +
	            			"LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id LEFT JOIN categories " +
	            			"ON categories._id = categories_movies.category_id " +
	            			"WHERE " + suppressionClause + ") movies");
	            }
	
	            // Join the directors onto the (possibly filtered) movies table
	            builder.setTables(builder.getTables() + " LEFT JOIN movie_directors ON movies._id = movie_directors.movie_id ");
	
	            builder.appendWhere(String.format("name LIKE '%%%s%%'", query));
	            sortOrder = "name";
	            break;
	        }
	        
	        // The sort order argument is used as the group by clause; the caller's sort order as the order
	        cursor = builder.query(db, projection, null, null, sortOrder, null, overrideSortOrder);
    	}
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Throws IllegalArgumentException for an unmatched code or for any requested column outside
     * the type's list. A null projection passes, and SQLiteQueryBuilder then selects all columns.
     */
    private void validateProjection(int uriType, String[] projection) {
        String[] allowedColumns;
        
        switch (uriType) {
            case 1:
                // Movies
                allowedColumns = new String[]{"movies._id", "movies.title", "movies.external_id"};
                break;
            case 2:
                // Actors
                allowedColumns = new String[]{"movies._id", "name", "COUNT(*) AS movie_count"};
                break;
            case 3:
                // Directors
                allowedColumns = new String[]{"movies._id", "name", "COUNT(*) AS movie_count"};
                break;
            default:
                throw new IllegalArgumentException("Search type not recognised");
        }

        // Check for unrecognised columns being requested in the projection
        if (projection != null) {
            // The set comparison ignores order and duplicates but matches exact strings, so a
            // request for movies.TITLE is rejected.
            HashSet<String> req = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> all = new HashSet<String>(Arrays.asList(allowedColumns));
            if (!all.containsAll(req)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }
}
