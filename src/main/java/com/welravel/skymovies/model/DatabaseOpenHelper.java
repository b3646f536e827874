/*
 * Wraps SQLiteOpenHelper around sky_movies.db. The first open runs every SCHEMA statement in array
 * order, building the tables, their movie_id and category_id indexes, and views that flatten
 * per-movie lists into comma-separated strings, mark airings as recorded and pick each movie's
 * next airing. createDatabase and openDatabase both go through getWritableDatabase, so either can
 * trigger that first-time creation. isDatabaseReady probes sqlite_master for the movies table. The
 * DatabaseManager is kept only to name its databasePath in the creation error.
 */
package com.welravel.skymovies.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Opens sky_movies.db and creates its tables and views on first use.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which changes nothing here, so edits to
     * SCHEMA reach only databases created from scratch.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each view comes after the tables it reads. is_recorded is 1 when a remote_record with the
     * same airing_id and channel_id has sent = 1. remote_record_view falls back to the movie's
     * title when the record's own title is null. next_airing_view keeps, per movie, the airing
     * with the smallest start among those whose end_date_time_seconds is not before the current
     * Unix time. In SQLite the bare columns beside MIN come from that same row, so for future
     * airings starting at 200 and 300, the row starting at 200 supplies the channel and airing
     * ids.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, external_id TEXT NOT NULL UNIQUE, "
            + "title TEXT, ordering INTEGER)",
        "CREATE TABLE categories_movies (_id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER NOT NULL, "
            + "movie_id INTEGER NOT NULL, ordering INTEGER)",
        "CREATE INDEX categories_movies_category ON categories_movies (category_id)",
        "CREATE INDEX categories_movies_movie ON categories_movies (movie_id)",
        "CREATE TABLE movies (_id INTEGER PRIMARY KEY AUTOINCREMENT, external_id TEXT NOT NULL UNIQUE, "
            + "checksum TEXT, update_required INTEGER NOT NULL DEFAULT 1, title TEXT, synopsis TEXT, review TEXT, "
            + "certificate TEXT, duration INTEGER, release_year TEXT, quote TEXT, sky_go_video_id TEXT, "
            + "on_next_start_date INTEGER, on_next_category TEXT, on_next_end_date INTEGER, "
            + "way_to_watch TEXT, way_to_watch_title TEXT, class TEXT, galleries TEXT, "
            + "shortlisted INTEGER NOT NULL DEFAULT 0, "
            + "key_art_url TEXT, key_art_width INTEGER, key_art_height INTEGER, "
            + "card_port_url TEXT, card_port_width INTEGER, card_port_height INTEGER, "
            + "card_land_url TEXT, card_land_width INTEGER, card_land_height INTEGER)",
        "CREATE TABLE movie_actors (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id INTEGER NOT NULL, "
            + "name TEXT, insert_order INTEGER)",
        "CREATE INDEX movie_actors_movie ON movie_actors (movie_id)",
        "CREATE TABLE movie_directors (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id INTEGER NOT NULL, "
            + "name TEXT, insert_order INTEGER)",
        "CREATE INDEX movie_directors_movie ON movie_directors (movie_id)",
        "CREATE TABLE movie_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id INTEGER NOT NULL, name TEXT)",
        "CREATE INDEX movie_genres_movie ON movie_genres (movie_id)",
        "CREATE TABLE movie_videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id INTEGER NOT NULL, "
            + "video_title TEXT, thumbnail_url TEXT, video_url TEXT, type TEXT)",
        "CREATE TABLE movie_airings (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id INTEGER NOT NULL, "
            + "start_date_time INTEGER, start_date_time_milliseconds INTEGER, end_date_time_seconds INTEGER, "
            + "channel_name TEXT, channel_id INTEGER, airing_id INTEGER, duration INTEGER, is_hd INTEGER, "
            + "is_recordable INTEGER, available_on_sky_go INTEGER, service_key TEXT)",
        "CREATE INDEX movie_airings_movie ON movie_airings (movie_id)",
        "CREATE TABLE remote_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, movie_id INTEGER, title TEXT, "
            + "airing_id INTEGER, channel_id INTEGER, start_date_time TEXT, duration INTEGER, "
            + "is_hd INTEGER DEFAULT 0, sent INTEGER DEFAULT 0)",
        "CREATE TABLE galleries (_id INTEGER PRIMARY KEY AUTOINCREMENT, GALLERY_ID TEXT NOT NULL UNIQUE, "
            + "CHECKSUM TEXT)",
        "CREATE VIEW movie_actors_view AS SELECT movie_id, group_concat(name, ', ') AS actors "
            + "FROM (SELECT movie_id, name FROM movie_actors ORDER BY movie_id, insert_order) GROUP BY movie_id",
        "CREATE VIEW movie_directors_view AS SELECT movie_id, group_concat(name, ', ') AS directors "
            + "FROM (SELECT movie_id, name FROM movie_directors ORDER BY movie_id, insert_order) GROUP BY movie_id",
        "CREATE VIEW movie_genres_view AS SELECT movie_id, group_concat(name, ', ') AS genres "
            + "FROM (SELECT movie_id, name FROM movie_genres ORDER BY movie_id, name) GROUP BY movie_id",
        "CREATE VIEW video_view AS SELECT movie_id, video_url, video_title, thumbnail_url, type FROM movie_videos",
        "CREATE VIEW remote_record_view AS SELECT remote_record._id AS _id, remote_record.movie_id AS movie_id, "
            + "movies.external_id AS external_id, ifnull(remote_record.title, movies.title) AS title, "
            + "remote_record.airing_id AS airing_id, remote_record.channel_id AS channel_id, "
            + "remote_record.start_date_time AS start_date_time, remote_record.duration AS duration, "
            + "remote_record.is_hd AS is_hd, remote_record.sent AS sent "
            + "FROM remote_record LEFT JOIN movies ON movies._id = remote_record.movie_id",
        "CREATE VIEW movie_airings_view AS SELECT movie_airings.*, movies.external_id AS external_id, "
            + "EXISTS (SELECT 1 FROM remote_record WHERE remote_record.airing_id = movie_airings.airing_id "
            + "AND remote_record.channel_id = movie_airings.channel_id AND remote_record.sent = 1) AS is_recorded "
            + "FROM movie_airings LEFT JOIN movies ON movies._id = movie_airings.movie_id",
        "CREATE VIEW next_airing_view AS SELECT movie_id, airing_id, channel_id, channel_name, "
            + "MIN(start_date_time) AS start_date_time, start_date_time_milliseconds, end_date_time_seconds, "
            + "duration, is_hd, is_recordable FROM movie_airings "
            + "WHERE end_date_time_seconds >= strftime('%s','now') GROUP BY movie_id"
    };

    private final DatabaseManager manager;

    public DatabaseOpenHelper(DatabaseManager manager, Context context) {
        // Passing the application context keeps the helper from holding on to an activity. The
        // file name and version are fixed here.
        super(context.getApplicationContext(), "sky_movies.db", null, DATABASE_VERSION);
        this.manager = manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no schema yet, inside the transaction SQLiteOpenHelper opens
        // for onCreate, so a failing statement leaves no partial schema behind.
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version exists so far.
    }

    /**
     * Creates the database file and its schema when it does not exist yet.
     */
    public void createDatabase() throws IOException {
        // Opening for writing is what runs onCreate on a new file. An SQLiteException from that
        // open is rethrown as an IOException carrying the manager's path and the original cause.
        try {
            getWritableDatabase();
        } catch (SQLiteException e) {
            throw new IOException("Unable to create " + manager.databasePath, e);
        }
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    /**
     * True when the database opens and holds the movies table.
     */
    public boolean isDatabaseReady() {
        // Any SQLiteException, such as a file that cannot be opened, is reported as not ready
        // rather than thrown.
        try {
            Cursor cursor = getReadableDatabase().rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { "movies" });
            // moveToFirst is true only when sqlite_master has a table row named movies, which
            // onCreate creates.
            boolean ready = cursor.moveToFirst();
            cursor.close();
            return ready;
        } catch (SQLiteException e) {
            return false;
        }
    }
}
