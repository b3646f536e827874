/*
 * Reads and writes the local SQLite movie catalogue. Read methods build SQLiteQueryBuilder queries
 * over the movies table, joining actor, director, genre, category and view tables as needed, and
 * return the open Cursor for the caller to consume and close. Most reads also take the logged-in
 * session token, turn it into an extra WHERE clause through ContentSuppressionManager, and join
 * categories_movies and categories beside it; with no token the rows come back unfiltered. Sync
 * writes start with upsertMovies, which gives each incoming entry its _id and flags changed
 * checksums. updateMovies, replaceActors and replaceDirectors then write the details, but they
 * open no transaction of their own; startBatch, markBatchSuccessful and endBatch let a caller wrap
 * them in one.
 */
package com.welravel.skymovies.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.contentsuppression.SuppressionQueryBuilder;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.storage.SecureStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no fields of its own apart from the two static projections; mDatabase and mContext come
 * from BaseDao. Each query builds a new SQLiteQueryBuilder, so calls affect one another only
 * through the database contents.
 */
public class MovieRepository extends BaseDao {

    public MovieRepository(Context context) {
        super(context);
    }

    /**
     * Generates a suppression clause using the Suppression Manager and a supplied input
     * @param suppressionInput The session token used to build the clause
     * @return The generated clause
     */
    private String applySuppression(String suppressionInput) {

        //If we have a database, context and suppression input
        if (mDatabase != null && mContext != null && suppressionInput != null && suppressionInput.length() > 0) {

            //Get our application instance
            StreamingApplication app = SkyApplication.getInstance();

            //Use that to get the content suppression manager
            ContentSuppressionManager suppressionManager = new ContentSuppressionManager(new SecureStorage(app),new SearchDao(app), new CategoryDao(app));
            // Nothing is cached between calls: each suppressed query builds a new manager with new
            // SecureStorage, SearchDao and CategoryDao instances, and a new
            // SuppressionQueryBuilder, before asking for the include clause.
            SuppressionQueryBuilder queryBuilder = new SuppressionQueryBuilder();

            //Build the clause and return it
            return suppressionManager.buildIncludeClause(suppressionInput, queryBuilder);
        }
        // Null comes back when the database wrapper or context is missing or the token is null or
        // empty. Every caller checks for both null and an empty string and then skips suppression,
        // so the two outcomes behave the same.
        return null;
    }

    /**
     * Returns the full detail row for one movie, with the aggregated actors, directors and genres
     * views left-joined so the movie still appears when it has none of them. The projection
     * renames movies._id to movie_id, so readers of this cursor must look the id up under that
     * name. For example, id 42 binds "42" to the single placeholder.
     */
    public Cursor getMovieById(long id) {
        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Prepare dynamic where variables
        ArrayList<String> args = new ArrayList<>();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies");
        // The join list grows by reading back the current table string and appending to it. Later
        // methods use the same pattern to add the category joins only when a suppression clause is
        // in play.
        queryBuilder.setTables(queryBuilder.getTables() +
                " LEFT JOIN movie_actors_view actors ON actors.movie_id = movies._id " +
                "LEFT JOIN movie_directors_view directors ON directors.movie_id = movies._id " +
                "LEFT JOIN movie_genres_view genres ON genres.movie_id = movies._id ");

        //Fetch by ID
        args.add(String.valueOf(id));
        // The trailing space keeps this chunk apart from the " AND " appended below. args must
        // hold one value per ? in the order the markers appear in the WHERE text; here that is
        // just the id.
        queryBuilder.appendWhere("movies._id=? ");

        //Suppress
        String suppressionInput = getSuppressionInput();
        // With no session token the clause is null, and the query filters on the id alone.
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            // The category tables are joined only when a clause exists, so the clause can use
            // their columns. When there is no clause the query skips those joins and the extra row
            // per category that they would produce.
            queryBuilder.setTables(queryBuilder.getTables() +
                    " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id" +
                    " LEFT JOIN categories ON categories._id = categories_movies.category_id");
            // No argument is added for the clause. It is spliced in as literal SQL, and args stays
            // aligned with the ? markers already written.
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        //Create projection
        String[] projection = new String[] {
                "movies._id as movie_id",
                "movies.external_id",
                "movies.title",
                "movies.synopsis",
                "movies.review",
                "movies.certificate",
                "movies.duration",
                "movies.release_year",
                "movies.on_next_start_date",
                "movies.on_next_category",
                "movies.on_next_end_date",
                "movies.checksum",
                "movies.way_to_watch",
                "movies.way_to_watch_title",
                "movies.quote",
                "movies.shortlisted",
                "movies.sky_go_video_id",
                "movies.galleries",
                "actors.actors",
                "directors.directors",
                "genres.genres"
        };

        //Query

        return queryBuilder.query(
                db,         //database
                projection, //projection
                null,       //selection
                args.toArray(new String[0]),        //selection args
                null,       //group by
                null,       //having
                "movies.title");     //sort order
    }

    /**
     * Lists key-art rows for one category in that category's own ordering. Optional certificate
     * and genre filters narrow the list, and each one adds a single ? and a single argument in
     * matching order. A null filter leaves that condition out entirely.
     */
    public Cursor getMoviesByCategory(long categoryId, String genre, String certCode) {
        //Prepare dynamic where variables
        ArrayList<String> args = new ArrayList<>();
        // The category id is the first argument because the first ? in the WHERE text belongs to
        // it.
        args.add(String.valueOf(categoryId));

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies");
        queryBuilder.setTables(queryBuilder.getTables() +
                " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id" +
                " LEFT JOIN categories ON categories._id = categories_movies.category_id");
        queryBuilder.appendWhere("categories_movies.category_id=? ");
        // DISTINCT folds together the duplicate movie rows that the category and genre joins can
        // produce.
        queryBuilder.setDistinct(true);

        //Filter by cert code if provided
        if (certCode != null) {
            // The code is uppercased and compared with upper(movies.certificate), so the match
            // ignores case. For example, "pg" becomes "PG" and matches a stored "Pg". A fixed
            // Locale.UK keeps device locale rules, such as Turkish dotted i, from changing the
            // uppercased text.
            args.add(certCode.toUpperCase(Locale.UK));
            queryBuilder.appendWhere(" AND upper(movies.certificate)=?");
        }

        //Filter by genre if provided
        if (genre != null) {
            args.add(genre);
            // The genre table is joined only when a genre filter is given, so unfiltered lists
            // avoid one row per genre.
            queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN movie_genres ON movie_genres.movie_id = movies._id ");
            queryBuilder.appendWhere(" AND movie_genres.name=?");
        }

        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        // The category tables are already in this query's join list, so only the clause is
        // appended. Adding them a second time would name the same tables twice.
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        //Query
        return queryBuilder.query(
                db,         //database
                keyArtProjection, //projection
                null,       //selection
                args.toArray(new String[0]),        //selection args
                null,       //group by
                null,       //having
                "categories_movies.ordering");     //sort order
    }

    /**
     * Same pattern as the category list, but keyed by exact actor name and returned with no sort
     * order. setDistinct is applied after the joins; SQLiteQueryBuilder reads it only when query
     * runs, so its position does not change the result.
     */
    public Cursor getMoviesByActor(String actor, String genre, String certCode) {
        //Prepare dynamic where variables
        ArrayList<String> args = new ArrayList<>();
        args.add(actor);

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The trailing space matters. The genre join below is appended with no leading space, so
        // the text reads "...movie_actors.movie_id LEFT JOIN movie_genres...".
        queryBuilder.setTables("movies LEFT JOIN movie_actors ON movies._id = movie_actors.movie_id ");
        queryBuilder.appendWhere("movie_actors.name=?");

        //Filter by cert code if provided
        if (certCode != null) {
            // Arguments are added in the same order as their ? markers: actor, then certificate,
            // then genre.
            args.add(certCode.toUpperCase(Locale.UK));
            queryBuilder.appendWhere(" AND upper(movies.certificate)=?");
        }

        //Filter by genre if provided
        if (genre != null) {
            args.add(genre);
            queryBuilder.setTables(queryBuilder.getTables() + "LEFT JOIN movie_genres ON movie_genres.movie_id = movies._id ");
            queryBuilder.appendWhere(" AND movie_genres.name=? ");
        }
        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.setTables(queryBuilder.getTables() +
                    " LEFT JOIN categories_movies" +
                    " ON movies._id" +
                    " = categories_movies.movie_id" +
                    " LEFT JOIN categories" +
                    " ON categories._id" +
                    " = categories_movies.category_id");
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        // Collapses the repeats that the actor, genre and category joins can create for one movie.
        queryBuilder.setDistinct(true);

        //Query
        return queryBuilder.query(
                db,         //database
                keyArtProjection, //projection
                null,       //selection
                args.toArray(new String[0]),        //selection args
                null,       //group by
                null,       //having
                null);     //sort order
    }

    /**
     * Returns id, external id, class and way_to_watch for every movie whose shortlisted value is
     * above zero, ordered by that value from lowest to highest. Optional genre and certificate
     * filters apply in the usual way.
     */
    public Cursor getShortlistedSummaries(String genre, String certCode) {
        //Prepare dynamic where variables
        ArrayList<String> args = new ArrayList<>();

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies");
        // The condition uses no placeholder, so args starts empty and receives only the optional
        // filter values.
        queryBuilder.appendWhere("movies.shortlisted > 0 ");

        //Filter by cert code if provided
        if (certCode != null) {
            args.add(certCode.toUpperCase(Locale.UK));
            queryBuilder.appendWhere(" AND upper(movies.certificate)=?");
        }

        // DISTINCT and the GROUP BY on movies._id both reduce the joined rows to one per movie.
        queryBuilder.setDistinct(true);

        //Filter by genre if provided
        if (genre != null) {
            args.add(genre);
            queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN movie_genres ON movie_genres.movie_id = movies._id ");
            queryBuilder.appendWhere(" AND movie_genres.name=? ");
        }

        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.setTables(queryBuilder.getTables() +
                    " LEFT JOIN categories_movies" +
                    " ON movies._id" +
                    " = categories_movies.movie_id" +
                    " LEFT JOIN categories" +
                    " ON categories._id" +
                    " = categories_movies.category_id");
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        //Create projection
        String[] projection = new String[] {
                "movies._id",
                "movies.external_id",
                "movies.class",
                "movies.way_to_watch"
        };


        //Query
        return queryBuilder.query(
                db,         //database
                projection, //projection
                null,       //selection
                args.toArray(new String[0]),        //selection args
                "movies._id",       //group by
                null,       //having
                "movies.shortlisted");     //sort order
    }

    /**
     * Returns the rows that upsertMovies flagged because their checksum changed, with columns
     * chosen by the caller. It uses a plain db.query with no suppression, so hidden movies are
     * included.
     */
    public Cursor getMoviesNeedingUpdate(String[] projection) {

        SQLiteDatabase db = mDatabase.getDatabase();
        String selection = "update_required=?";
        // The flag is passed as the text "1", the value upsertMovies stores when checksums differ.
        String args [] = new String[]{String.valueOf(1)};
        Cursor c = db.query("movies", projection, selection, args,null,null,null);
        return c;
    }
    
    /**
     * Returns _id and external_id for every movie, ordered by _id. When suppress is true and a
     * session clause exists, it returns only the movies that pass the clause. The method returns
     * null only when mDatabase is null.
     */
    public Cursor getMovieIds(boolean suppress) {
        if(mDatabase != null) {

            //Get DB
            SQLiteDatabase db = mDatabase.getDatabase();

            //Create query
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("movies");

            //Suppress?
            if(suppress) {

                String suppressionInput = getSuppressionInput();
                String suppressionWhereClause = applySuppression(suppressionInput);
                if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
                    queryBuilder.setTables(queryBuilder.getTables() +
                            " LEFT JOIN categories_movies" +
                            " ON movies._id" +
                            " = categories_movies.movie_id" +
                            " LEFT JOIN categories" +
                            " ON categories._id" +
                            " = categories_movies.category_id");
                    // DISTINCT is needed only on this path, because without the category joins
                    // each movie already appears once.
                    queryBuilder.setDistinct(true);
                    // There is no " AND " prefix here, because no earlier WHERE chunk exists in
                    // this query; the clause alone forms the condition.
                    queryBuilder.appendWhere(suppressionWhereClause);
                    queryBuilder.appendWhere(" ");
                }
            }

            //Create projection
            String[] projection = new String[] {
                    "movies._id",
                    "movies.external_id"
            };


            //Query
            return queryBuilder.query(
                    db,         //database
                    projection, //projection
                    null,       //selection
                    null,        //selection args
                    null,       //group by
                    null,       //having
                    "movies._id");     //sort order
        }
        else {
            return null;
        }
    }

    /**
     * Protected, so a subclass may override it and change what every suppressed query in this
     * class receives. Returns the session token only when a context exists and the login details
     * report one; otherwise it returns null, which turns suppression off.
     */
    protected String getSuppressionInput() {

        if(mContext != null) {

            StreamingApplication app = SkyApplication.getInstance();
            // The cast requires that SkyApplication.getInstance() actually returns a
            // SkyApplication; any other StreamingApplication would throw ClassCastException here.
            LoginDetails details = ((SkyApplication) app).getLoginDetails();

            if (details != null && details.hasSessionToken()) {

                return details.sessionToken;
            }
        }

        return null;
    }

    //  ACCESS

    public Cursor getMovieByTitle(String title) {
        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Matches on exact title. The three view joins can produce several rows per movie, and
        // DISTINCT together with the GROUP BY on movies._id reduces the result to one row per
        // matching movie.
        queryBuilder.setTables("movies" +
                " LEFT JOIN video_view ON video_view.movie_id = movies._id " +
                "LEFT JOIN remote_record_view ON remote_record_view.external_id = movies.external_id " +
                "LEFT JOIN next_airing_view ON next_airing_view.movie_id = movies._id ");
        // The title is the only ? in this query, so the argument array passed to query below is
        // just { title }, even when the clause is appended.
        queryBuilder.appendWhere("movies.title=?");
        queryBuilder.setDistinct(true);

        //Create projection
        String[] projection = new String[] {
                "movies._id",
                "movies.external_id",
                "movies.way_to_watch"
        };

        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.setTables(queryBuilder.getTables() +
                    " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id" +
                    " LEFT JOIN categories ON categories._id = categories_movies.category_id");
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        return queryBuilder.query(
                db,         //database
                projection, //projection
                null,       //selection
                new String[] { title },        //selection args
                "movies._id",       //group by
                null,       //having
                null);     //sort order
    }

    /**
     * Returns only the title column for one id. No suppression is applied, so the lookup succeeds
     * for movies that suppressed queries would hide.
     */
    public Cursor getMovieTitle(long movieId) {
        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies");
        queryBuilder.appendWhere("movies._id=?");

        //Create projection
        String[] projection = new String[] {
                "title"
        };

        return queryBuilder.query(
                db,         //database
                projection, //projection
                null,       //selection
                new String[] {
                    String.valueOf(movieId)
                },        //selection args
                null,       //group by
                null,       //having
                null);     //sort order
    }

    /**
     * Returns the landscape card image fields and the review for one movie, with no suppression.
     * The GROUP BY keeps the result to a single row per id.
     */
    public Cursor getMovieCardById(long movieId) {
        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies");
        queryBuilder.appendWhere("movies._id=?");

        //Create projection
        String[] projection = new String[] {
                "movies.external_id",
                "movies._id",
                "movies.title",
                "movies.card_land_url",
                "movies.card_land_width",
                "movies.card_land_height",
                "movies.review"
        };

        return queryBuilder.query(
                db,         //database
                projection, //projection
                null,       //selection
                new String[] {
                        String.valueOf(movieId)
                },        //selection args
                "movies._id",       //group by
                null,       //having
                null);     //sort order
    }

    /**
     * Shared by the four list queries that show key art: by category, by actor, by director and
     * shortlisted movies.
     */
    private static final String[] keyArtProjection = new String[] {
            "movies._id",
            "movies.external_id",
            "movies.title",
            "movies.key_art_url"
    };

    /**
     * Used only by getVideoForMovie. The video_view columns come from a LEFT JOIN, so they are
     * null when a movie has no video row.
     */
    private static final String[] videoProjection = new String[] {
            "movies.external_id",
            "movies.shortlisted",
            "video_view.video_url",
            "video_view.video_title",
            "movies._id",
            "movies.title",
            "movies.release_year",
            "movies.duration",
            "movies.certificate",
            "movies.card_port_url",
            "movies.card_land_url",
            "movies.card_port_width",
            "movies.card_port_height",
            "movies.card_land_width",
            "movies.card_land_height",
            "movies.key_art_url",
            "movies.on_next_start_date",
            "movies.on_next_category",
            "movies.quote",
            "movies.way_to_watch_title",
            "movies.way_to_watch",
            "movies.sky_go_video_id",
            "movies.class"

    };

    /**
     * Looks up a movie by its external id with the same view joins and suppression as the title
     * lookup. It returns at most one row per internal _id.
     */
    public Cursor getMovieDetailsByExternalId(String id) {

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies" +
                " LEFT JOIN video_view ON video_view.movie_id = movies._id " +
                "LEFT JOIN remote_record_view ON remote_record_view.external_id = movies.external_id " +
                "LEFT JOIN next_airing_view ON next_airing_view.movie_id = movies._id ");
        // The external id is the only argument, passed inline as { id } to the query call below.
        queryBuilder.appendWhere("movies.external_id=? ");
        queryBuilder.setDistinct(true);

        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.setTables(queryBuilder.getTables() +
                    " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id" +
                    " LEFT JOIN categories ON categories._id = categories_movies.category_id");
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        //Create projection
        String[] projection = new String[] {
                "movies._id",
                "movies.external_id",
                "movies.way_to_watch",
                "movies.title"
        };

        return queryBuilder.query(
                db,         //database
                projection, //projection
                null,       //selection
                new String[] { id },        //selection args
                "movies._id",       //group by
                null,       //having
                null);     //sort order
    }

    /**
     * Fetches the video fields for one movie, unsuppressed. If several video rows exist, GROUP BY
     * movies._id still returns one row, and SQLite takes the video_view values from one of the
     * grouped rows.
     */
    public Cursor getVideoForMovie(long id) {

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies" +
                " LEFT JOIN video_view ON video_view.movie_id = movies._id ");
        queryBuilder.appendWhere("movies._id=?");

        return queryBuilder.query(
                db,         //database
                videoProjection, //projection
                null,       //selection
                new String[] { String.valueOf(id) },        //selection args
                "movies._id",       //group by
                null,       //having
                null);     //sort order
    }

    /**
     * Counts the movies credited to one actor. A null actor returns null without touching the
     * database. Because the WHERE fixes name to a single value, GROUP BY name yields at most one
     * row. For example, an actor with three movies and no suppression returns one row whose
     * movie_count is 3.
     */
    public Cursor countMoviesByActor(String actor) {

        if(actor != null) {

            //Get db object
            SQLiteDatabase db = mDatabase.getDatabase();

            //Create query
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("movies" +
                    " LEFT JOIN movie_actors ON movies._id = movie_actors.movie_id");

            queryBuilder.appendWhere("movie_actors.name = ?");

            String suppressionInput = getSuppressionInput();

            String suppressionWhereClause = applySuppression(suppressionInput);

            if(suppressionWhereClause != null && suppressionWhereClause.length() > 0) {

                queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id LEFT JOIN categories ON categories._id = categories_movies.category_id");

                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere(suppressionWhereClause);
                queryBuilder.appendWhere(" ");
            }

            String[] projection = new String[] {
                    "movies._id",
                    "name",
                    "COUNT(*) AS movie_count"
            };

            // The sort on name has no visible effect, since at most one group survives the filter.
            return queryBuilder.query(
                    db,
                    projection,
                    null,
                    new String[] { actor },
                    "name",
                    null,
                    "name"
            );

        }

        return null;
    }

    /**
     * Director version of countMoviesByActor: a null director returns null, and otherwise at most
     * one row with movie_count comes back.
     */
    public Cursor countMoviesByDirector(String director) {

        if(director != null) {

            //Get db object
            SQLiteDatabase db = mDatabase.getDatabase();

            //Create query
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("movies" +
                    " LEFT JOIN movie_directors ON movies._id = movie_directors.movie_id");

            queryBuilder.appendWhere("movie_directors.name = ?");

            String suppressionInput = getSuppressionInput();

            String suppressionWhereClause = applySuppression(suppressionInput);

            if(suppressionWhereClause != null && suppressionWhereClause.length() > 0) {

                queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id LEFT JOIN categories ON categories._id = categories_movies.category_id");

                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere(suppressionWhereClause);
                queryBuilder.appendWhere(" ");
            }

            String[] projection = new String[] {
                    "movies._id",
                    "name",
                    "COUNT(*) AS movie_count"
            };

            return queryBuilder.query(
                    db,
                    projection,
                    null,
                    new String[] { director },
                    "name",
                    null,
                    "name"
            );

        }

        return null;
    }

    /**
     * Returns id, external id and way_to_watch for a director's movies, with optional certificate
     * and genre filters, one row per movie.
     */
    public Cursor getMovieSummariesByDirector(String director, String genre, String certCode) {

        //Prepare dynamic where variables
        ArrayList<String> args = new ArrayList<>();
        // String.valueOf on a null director binds the four-character text "null" instead of
        // throwing, so the query simply compares against that text.
        args.add(String.valueOf(director));

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies" +
                " LEFT JOIN movie_directors ON movies._id = movie_directors.movie_id ");
        queryBuilder.appendWhere("movie_directors.name=?");
        queryBuilder.setDistinct(true);

        //Create projection
        String[] projection = new String[] {
                "movies._id",
                "movies.external_id",
                "movies.way_to_watch"
        };

        //Filter by cert code if provided
        if (certCode != null) {
            args.add(certCode.toUpperCase(Locale.UK));
            queryBuilder.appendWhere(" AND upper(movies.certificate)=?");
        }

        //Filter by genre if provided
        if (genre != null) {
            args.add(genre);
            queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN movie_genres ON movie_genres.movie_id = movies._id ");
            queryBuilder.appendWhere(" AND movie_genres.name=? ");
        }

        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id LEFT JOIN categories ON categories._id = categories_movies.category_id");
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        // GROUP BY movies._id on top of DISTINCT keeps one row per movie despite the genre and
        // category joins.
        return queryBuilder.query(
                db,         //database
                projection, //projection
                null,       //selection
                args.toArray(new String[0]),        //selection args
                "movies._id",       //group by
                null,       //having
                null);     //sort order
    }

    /**
     * Actor version of getMovieSummariesByDirector, with the same projection, filters and
     * grouping.
     */
    public Cursor getMovieSummariesByActor(String actor, String genre, String certCode) {

        //Prepare dynamic where variables
        ArrayList<String> args = new ArrayList<>();
        // A null actor becomes the text "null" through String.valueOf, just as in the director
        // version.
        args.add(String.valueOf(actor));

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies" +
                " LEFT JOIN movie_actors ON movies._id = movie_actors.movie_id ");
        queryBuilder.appendWhere("movie_actors.name=?");
        queryBuilder.setDistinct(true);

        //Create projection
        String[] projection = new String[] {
                "movies._id",
                "movies.external_id",
                "movies.way_to_watch"
        };

        //Filter by cert code if provided
        if (certCode != null) {
            args.add(certCode.toUpperCase(Locale.UK));
            queryBuilder.appendWhere(" AND upper(movies.certificate)=? ");
        }

        //Filter by genre if provided
        if (genre != null) {
            args.add(genre);
            queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN movie_genres ON movie_genres.movie_id = movies._id ");
            queryBuilder.appendWhere(" AND movie_genres.name=? ");
        }

        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id LEFT JOIN categories ON categories._id = categories_movies.category_id");
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        return queryBuilder.query(
                db,         //database
                projection, //projection
                null,       //selection
                args.toArray(new String[0]),        //selection args
                "movies._id",       //group by
                null,       //having
                null);     //sort order
    }

    /**
     * Key-art list of a director's movies, unsorted and with duplicates removed. It mirrors
     * getMoviesByActor step for step.
     */
    public Cursor getMoviesByDirector(String director, String genre, String certCode) {
        //Prepare dynamic where variables
        ArrayList<String> args = new ArrayList<>();
        args.add(director);

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The trailing space is what separates this join from the genre join appended below, which
        // starts with no space.
        queryBuilder.setTables("movies LEFT JOIN movie_directors ON movies._id = movie_directors.movie_id ");
        queryBuilder.appendWhere("movie_directors.name=?");

        //Filter by cert code if provided
        if (certCode != null) {
            args.add(certCode.toUpperCase(Locale.UK));
            queryBuilder.appendWhere(" AND upper(movies.certificate)=?");
        }

        //Filter by genre if provided
        if (genre != null) {
            args.add(genre);
            queryBuilder.setTables(queryBuilder.getTables() + "LEFT JOIN movie_genres ON movie_genres.movie_id = movies._id ");
            queryBuilder.appendWhere(" AND movie_genres.name=?");
        }

        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.setTables(queryBuilder.getTables() +
                    " LEFT JOIN categories_movies" +
                    " ON movies._id" +
                    " = categories_movies.movie_id" +
                    " LEFT JOIN categories" +
                    " ON categories._id" +
                    " = categories_movies.category_id");
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        queryBuilder.setDistinct(true);

        return queryBuilder.query(
                db,         //database
                keyArtProjection, //projection
                null,       //selection
                args.toArray(new String[0]),        //selection args
                null,       //group by
                null,       //having
                null);     //sort order
    }

    /**
     * Same query as getMoviesByCategory, ordered by categories_movies.ordering, but it returns
     * class and way_to_watch instead of title and key art.
     */
    public Cursor getMoviesInCategoryWithGenre(long categoryId, String genre, String certCode) {
        //Prepare dynamic where variables
        ArrayList<String> args = new ArrayList<>();
        args.add(String.valueOf(categoryId));

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies");
        queryBuilder.setTables(queryBuilder.getTables() +
                " LEFT JOIN categories_movies ON movies._id = categories_movies.movie_id" +
                " LEFT JOIN categories ON categories._id = categories_movies.category_id");
        queryBuilder.appendWhere("categories_movies.category_id=? ");

        //Filter by cert code if provided
        if (certCode != null) {
            args.add(certCode.toUpperCase(Locale.UK));
            queryBuilder.appendWhere(" AND upper(movies.certificate)=? ");
        }

        queryBuilder.setDistinct(true);

        //Filter by genre if provided
        if (genre != null) {
            args.add(genre);
            // The category tables are already joined at this point, so the suppression step
            // further down appends only the clause.
            queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN movie_genres ON movie_genres.movie_id = movies._id ");
            queryBuilder.appendWhere(" AND movie_genres.name=?");
        }

        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        //Create projection
        String[] projection = new String[] {
                "movies._id",
                "movies.external_id",
                "movies.class",
                "movies.way_to_watch"
        };


        //Query
        return queryBuilder.query(
                db,         //database
                projection, //projection
                null,       //selection
                args.toArray(new String[0]),        //selection args
                null,       //group by
                null,       //having
                "categories_movies.ordering");     //sort order
    }

    /**
     * Key-art rows for shortlisted movies, one per movie, ordered by their shortlisted value.
     * Unlike the other filtered queries, genre comes before certificate here, and args are added
     * in that same order so each value reaches its own ?.
     */
    public Cursor getShortlistedMovies(String genre, String certCode) {
        //Prepare dynamic where variables
        ArrayList<String> args = new ArrayList<>();

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies");
        // No trailing space is needed, because every later chunk begins with " AND".
        queryBuilder.appendWhere("movies.shortlisted > 0");

        //Filter by genre if provided
        if (genre != null) {
            args.add(genre);
            queryBuilder.setTables(queryBuilder.getTables() + " LEFT JOIN movie_genres ON movie_genres.movie_id = movies._id ");
            queryBuilder.appendWhere(" AND movie_genres.name=?");
        }

        //Filter by cert code if provided
        if (certCode != null) {
            args.add(certCode.toUpperCase(Locale.UK));
            queryBuilder.appendWhere(" AND upper(movies.certificate)=?");
        }

        //Suppress
        String suppressionInput = getSuppressionInput();
        String suppressionWhereClause = applySuppression(suppressionInput);
        if (suppressionWhereClause != null && suppressionWhereClause.length() > 0) {
            queryBuilder.setTables(queryBuilder.getTables() +
                    " LEFT JOIN categories_movies" +
                    " ON movies._id" +
                    " = categories_movies.movie_id" +
                    " LEFT JOIN categories" +
                    " ON categories._id" +
                    " = categories_movies.category_id");
            queryBuilder.appendWhere(" AND ");
            queryBuilder.appendWhere(suppressionWhereClause);
            queryBuilder.appendWhere(" ");
        }

        //Query
        return queryBuilder.query(
                db,         //database
                keyArtProjection, //projection
                null,       //selection
                args.toArray(new String[0]),        //selection args
                "movies._id",       //group by
                null,       //having
                "movies.shortlisted");     //sort order
    }

    //  MUTATE

    public void updateMovieByExternalId(String externalId, ContentValues values) {

        // The single update runs in its own transaction, and the finally block rolls it back if
        // update throws. If the call happens inside a startBatch transaction, this one nests:
        // under Android's rules, an inner transaction that ends without success makes the outer
        // one roll back as well.
        try {
            mDatabase.getDatabase().beginTransaction();
            // A missing external id is not an error; the update matches no rows and changes
            // nothing.
            mDatabase.getDatabase().update("movies", values, "external_id=?", new String[] { externalId });
            mDatabase.getDatabase().setTransactionSuccessful();
        }
        finally {
            mDatabase.getDatabase().endTransaction();
        }
    }

    public void updateMovie(long id, ContentValues values) {

        // Same transaction handling as the external-id version, keyed on the internal _id instead.
        try {
            mDatabase.getDatabase().beginTransaction();
            mDatabase.getDatabase().update("movies", values, "_id=?", new String[] { String.valueOf(id) });
            mDatabase.getDatabase().setTransactionSuccessful();
        }
        finally {
            mDatabase.getDatabase().endTransaction();
        }
    }

    /**
     * Removes each listed movie together with its rows in the actor, director, genre, video,
     * airing, remote record and category link tables, all inside one transaction. An empty list
     * commits an empty transaction.
     */
    public void deleteMovies(List<Long> ids) {
        SQLiteDatabase db = mDatabase.getDatabase();
        db.beginTransaction();

        for (Long id:ids) {
            // Dependent rows are deleted before the movies row, so no link table is left pointing
            // at an _id that no longer exists.
            db.execSQL("DELETE FROM movie_actors WHERE movie_id = ?", new String[] { String.valueOf(id) });
            db.execSQL("DELETE FROM movie_directors WHERE movie_id = ?", new String[] { String.valueOf(id) });
            db.execSQL("DELETE FROM movie_genres WHERE movie_id = ?", new String[] { String.valueOf(id) });
            db.execSQL("DELETE FROM movie_videos WHERE movie_id = ?", new String[] { String.valueOf(id) });
            db.execSQL("DELETE FROM movie_airings WHERE movie_id = ?", new String[] { String.valueOf(id) });
            db.execSQL("DELETE FROM remote_record WHERE movie_id = ?", new String[] { String.valueOf(id) });
            db.execSQL("DELETE FROM categories_movies WHERE movie_id = ?", new String[] { String.valueOf(id) });
            db.execSQL("DELETE FROM movies WHERE _id = ?", new String[] { String.valueOf(id) });
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Update or Insert Movies; each entry receives its database _id
     * @param movies Array of movies to be upserted with external_id
     */
    public void upsertMovies(ContentValues movies[]) {

        // Runs the whole array in one transaction. Any exception skips setTransactionSuccessful,
        // and endTransaction then rolls back every insert and checksum update made so far.
        SQLiteDatabase db = mDatabase.getDatabase();

        db.beginTransaction();
        try {

        // INSERT OR IGNORE adds a new row holding just external_id and checksum, and yields -1
        // when the insert is ignored. That -1 is what sends an existing movie down the lookup path
        // below.
        SQLiteStatement checkMovie = db.compileStatement("INSERT OR IGNORE INTO movies" +
                " (external_id, checksum) VALUES (?, ?)");

        ContentValues values;
        try {

        //Get db IDs
        for (int i = 0; i < movies.length; i++){

            // Each entry is modified in place. The resulting _id is written back into the caller's
            // ContentValues, which is how later steps such as replaceActors learn the internal id.
            values = movies[i];

            //Make sure find a cinema exists
            if("find-a-cinema".equals(values.getAsString("external_id"))) {

                long id;

                // The find-a-cinema card is always written with fixed title, checksum, image and
                // update_required 0, whatever the incoming entry holds.
                ContentValues cinemaCard = new ContentValues();
                cinemaCard.put("external_id", "find-a-cinema");
                cinemaCard.put("checksum", "findacinema");
                cinemaCard.put("title", "Find a cinema");
                cinemaCard.put("card_port_url", "file:///android_asset/img/find_a_cinema.jpg");
                cinemaCard.put("update_required", 0);

                //Add entry into DB
                id = db.insert("movies", null, cinemaCard);

                // db.insert returns -1 on failure, for example when the row already exists. The
                // existing row's _id is then looked up. If that lookup also finds nothing, id
                // stays -1 and -1 is stored in the entry.
                if (id == -1) {
                    Cursor cursor = db.query(
                            "movies",
                            new String[]{"_id"},
                            "external_id=?",
                            new String[]{"find-a-cinema"},
                            null, null, null);

                    if (cursor.getCount() > 0) {

                        cursor.moveToFirst();

                        id = cursor.getLong(0);
                    }

                    cursor.close();
                }

                values.put("_id", id);
            }
            else {

                // bindString throws IllegalArgumentException on a null value, so an entry without
                // external_id or checksum aborts and rolls back the whole upsert.
                checkMovie.bindString(1, values.getAsString("external_id"));
                checkMovie.bindString(2, values.getAsString("checksum"));
                long id = checkMovie.executeInsert();

                // A non-negative id is the new row's rowid, and it is used directly with no
                // further query.
                if(id == -1) {

                    Cursor cursor = db.query(
                            "movies",
                            new String[] {
                                    "_id",
                                    "external_id",
                                    "checksum",
                                    "update_required"
                            },
                            "external_id = ?",
                            new String[]{String.valueOf(values.get("external_id"))},
                            null, null, null
                    );

                    if(cursor.getCount() > 0) {

                        cursor.moveToFirst();

                        // The columns are found by name, so their order in the projection above
                        // does not matter.
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                        String checksum = cursor.getString(cursor.getColumnIndex("checksum"));
                        int update = cursor.getInt(cursor.getColumnIndex("update_required"));

                        // A row already flagged with 1 is left alone, keeping both its flag and
                        // its old checksum until updateMovies rewrites it.
                        if(update != 1) {

                            ContentValues updateValues = new ContentValues();
                            updateValues.put("checksum", values.getAsString("checksum"));
                            // Stored "abc" against incoming "ABD" sets update_required to 1.
                            // Stored "abc" against incoming "ABC" sets it to 0, because the
                            // comparison ignores case. A null stored checksum would throw
                            // NullPointerException at this call.
                            updateValues.put("update_required", !checksum.equalsIgnoreCase(values.getAsString("checksum")) ? 1 : 0);
                            db.update("movies", updateValues, "_id=?", new String[] {String.valueOf(id)});
                        }
                    }

                    cursor.close();
                }

                // For an existing row that the lookup cannot find, id is still -1 when it is
                // written back here.
                values.put("_id", id);
            }
        }

        }
        finally {
            // The compiled statement is released in the inner finally, before the transaction
            // commits or rolls back.
            checkMovie.close();
        }

        db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites every detail column of each entry's row, matched by external_id, through one
     * compiled statement. It opens no transaction itself, so calling it between startBatch and
     * markBatchSuccessful/endBatch makes the whole batch commit together.
     */
    public void updateMovies(ContentValues[] movies) {
        SQLiteDatabase db = mDatabase.getDatabase();
        // The 26 placeholders are bound by position; the bind indexes below must keep this exact
        // column order.
        SQLiteStatement update = db.compileStatement("UPDATE movies SET " +
                "title=?, " +
                "synopsis=?, " +
                "certificate=?, " +
                "duration=?, " +
                "release_year=?, " +
                "quote=?, " +
                "sky_go_video_id=?, " +
                "on_next_start_date=?, " +
                "on_next_category=?, " +
                "on_next_end_date=?, " +
                "update_required=?, " +
                "key_art_url=?, " +
                "key_art_width=?, " +
                "key_art_height=?, " +
                "card_port_url=?, " +
                "card_port_width=?, " +
                "card_port_height=?, " +
                "card_land_url=?, " +
                "card_land_width=?, " +
                "card_land_height=?, " +
                "way_to_watch=?, " +
                "way_to_watch_title=?, " +
                "class=?, " +
                "galleries=?, " +
                "checksum=? " +
                "WHERE external_id=?;");

        ContentValues values;
        for (int i = 0; i < movies.length; i++) {

            values = movies[i];

            // Every index from 1 to 26 is rebound on each pass, so no value carries over from the
            // previous movie.
            update.bindString(1, values.getAsString("title"));
            if(values.containsKey("synopsis")) {
                update.bindString(2, values.getAsString("synopsis"));
            }
            else {
                // Missing optional text fields are stored as empty strings, and missing optional
                // numbers as 0, not as NULL.
                update.bindString(2, "");
            }
            if(values.containsKey("certificate")) {
                update.bindString(3, values.getAsString("certificate"));
            }
            else {
                update.bindString(3, "");
            }
            // duration is required: getAsInteger returns null when the key is absent, and unboxing
            // that null throws NullPointerException.
            update.bindLong(4, values.getAsInteger("duration"));
            String released = values.getAsString("release_year");
            if(released == null) {
                released = "";
            }
            update.bindString(5, released);

            if(values.containsKey("quote")) {
                update.bindString(6, values.getAsString("quote"));
            }
            else {
                update.bindString(6, "");
            }


            String video = values.getAsString("sky_go_video_id");
            if(video == null) {
                video = "";
            }

            update.bindString(7, video);

            if (values.containsKey("on_next_start_date")) {
                update.bindLong(8, values.getAsLong("on_next_start_date"));
            }
            else {
                update.bindLong(8, 0);
            }
            if(values.containsKey("on_next_category")) {
                update.bindString(9, values.getAsString("on_next_category"));
            }
            else {
                update.bindString(9, "");
            }
            if (values.containsKey("on_next_end_date")) {
                update.bindLong(10, values.getAsLong("on_next_end_date"));
            }
            else {
                update.bindLong(10, 0);
            }
            // update_required is bound as text taken from the entry, so the caller decides whether
            // the row stays flagged.
            update.bindString(11, values.getAsString("update_required"));

            String url = values.getAsString("key_art_url");
            Long width = values.getAsLong("key_art_width");
            Long height = values.getAsLong("key_art_height");

            if(url == null) {
                url = "";
            }

            update.bindString(12, url);
            update.bindLong(13, width == null ? 0 : width);
            update.bindLong(14, height == null ? 0 : height);

            url = values.getAsString("card_port_url");
            width = values.getAsLong("card_port_width");
            height = values.getAsLong("card_port_height");

            if(url == null) {
                url = "";
            }

            update.bindString(15, url);
            update.bindLong(16, width == null ? 0 : width);
            update.bindLong(17, height == null ? 0 : height);

            url = values.getAsString("card_land_url");
            width = values.getAsLong("card_land_width");
            height = values.getAsLong("card_land_height");

            if(url == null) {
                url = "";
            }

            update.bindString(18, url);
            update.bindLong(19, width == null ? 0 : width);
            update.bindLong(20, height == null ? 0 : height);

            String wayToWatch = values.getAsString("way_to_watch");
            String title = values.getAsString("way_to_watch_title");

            if (wayToWatch == null) {
                wayToWatch = "";
            }

            if (title == null) {
                title = "";
            }

            update.bindString(21, wayToWatch);
            update.bindString(22, title);

            if(values.containsKey("class")) {
                update.bindString(23, values.getAsString("class"));
            }
            else {
                update.bindString(23, "");
            }
            // galleries, checksum and external_id are bound with no null check, so each entry must
            // carry them or bindString throws.
            update.bindString(24, values.getAsString("galleries"));
            update.bindString(25, values.getAsString("checksum"));
            update.bindString(26, values.getAsString("external_id"));

            // A row whose external_id does not exist is silently left unchanged.
            update.execute();
        }

        update.close();
    }

    /**
     * Replaces an actor list by deleting the movie's existing rows and inserting the new names. It
     * opens no transaction of its own.
     */
    public void replaceActors(long id, String[] actors) {

        SQLiteDatabase db = mDatabase.getDatabase();
        db.execSQL("DELETE FROM movie_actors WHERE movie_id = ?", new String[] { String.valueOf(id) });
        SQLiteStatement insertActor = db.compileStatement("INSERT INTO movie_actors" +
                " (movie_id, " +
                "name, " +
                "insert_order) VALUES (?, ?, ?);");

        for (int i = 0; i < actors.length; i++) {

            insertActor.bindLong(1, id);
            insertActor.bindString(2, actors[i]);
            // insert_order records each name's position in the array; for example, {"A","B"} is
            // stored as A with 0 and B with 1.
            insertActor.bindLong(3, i);

            insertActor.execute();
        }

        insertActor.close();
    }

    /**
     * Director version of replaceActors: it deletes the old rows and then inserts each name with
     * its array position as insert_order.
     */
    public void replaceDirectors(long id, String[] directors) {

        SQLiteDatabase db = mDatabase.getDatabase();
        db.execSQL("DELETE FROM movie_directors WHERE movie_id = ?", new String[] { String.valueOf(id) });
        SQLiteStatement insertDirector = db.compileStatement("INSERT INTO movie_directors" +
                " (movie_id, " +
                "name, " +
                "insert_order) VALUES (?, ?, ?);");

        for (int i = 0; i < directors.length; i++) {

            insertDirector.bindLong(1, id);
            insertDirector.bindString(2, directors[i]);
            insertDirector.bindLong(3, i);

            insertDirector.execute();
        }

        insertDirector.close();
    }

    /**
     * Opens the outer transaction for a batch. The required order is startBatch, then the writes,
     * then markBatchSuccessful, then endBatch.
     */
    public void startBatch() {

        mDatabase.getDatabase().beginTransaction();
    }

    /**
     * Commits if markBatchSuccessful was called since startBatch, and rolls back otherwise; this
     * applies to every write made in between.
     */
    public void endBatch() {

        mDatabase.getDatabase().endTransaction();
    }

    /**
     * Must come before endBatch and after the last write, because Android rejects further database
     * work inside a transaction once it is marked successful.
     */
    public void markBatchSuccessful() {

        mDatabase.getDatabase().setTransactionSuccessful();
    }

    /**
     * Reports whether any row has the given external id, ignoring suppression.
     */
    public boolean movieExists(String id) {

        //Get db object
        SQLiteDatabase db = mDatabase.getDatabase();

        //Create query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("movies");
        queryBuilder.appendWhere("movies.external_id=?");

        //Execute query
        Cursor cursor = queryBuilder.query(
                db,       //database
                new String[] {
                    "title"
                },                      //projection
                null,       //selection
                new String[] {
                        id
                },                      //selection args
                null,       //group by
                null,       //having
                null);      //order

        // moveToFirst returns true exactly when the cursor holds at least one row, and the cursor
        // is closed before the result is returned.
        boolean exists = cursor.moveToFirst();

        cursor.close();

        return exists;
    }
}
