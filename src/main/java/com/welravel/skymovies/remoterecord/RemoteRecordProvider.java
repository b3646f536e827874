/*
 * Exposes the remote_record data through a content provider that supports only insert and query;
 * delete and update throw. Inserts check the required columns, look for an existing row with the
 * same airing, channel and movie ids, and write to the remote_record table only when none is
 * found. Queries read from remote_record_view, with column names passed through the projection
 * map. The database helper is set in onCreate, so insert and query rely on onCreate having run
 * first.
 */
package com.welravel.skymovies.remoterecord;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.welravel.skymovies.model.DatabaseManager;

import java.util.Arrays;
import java.util.HashMap;

public class RemoteRecordProvider extends ContentProvider {

	private DatabaseManager dbHelper;
	
	/**
	 * The bare base path maps to URI_RECORDINGS and the base path plus one numeric segment maps to
	 * URI_RECORDING; anything else is NO_MATCH, which every method here turns into an
	 * IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(RemoteRecordContract.AUTHORITY, RemoteRecordContract.BASE_PATH, RemoteRecordContract.URI_RECORDINGS);
		uriMatcher.addURI(RemoteRecordContract.AUTHORITY, RemoteRecordContract.BASE_PATH + "/#", RemoteRecordContract.URI_RECORDING);
	}

	/**
	 * Used by query: a null projection selects every mapped column, and SQLiteQueryBuilder rejects
	 * a requested name that is not a key here, so IS_HD cannot be projected.
	 */
	private static final HashMap<String, String> projectionMap;
	static {
		projectionMap = new HashMap<String, String>();
		projectionMap.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.MOVIE_ID, RemoteRecordContract.RemoteRecordEntryContract.Columns.MOVIE_ID);
		projectionMap.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.TITLE, RemoteRecordContract.RemoteRecordEntryContract.Columns.TITLE);
		
		projectionMap.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.AIRING_ID, RemoteRecordContract.RemoteRecordEntryContract.Columns.AIRING_ID);
		projectionMap.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.CHANNEL_ID, RemoteRecordContract.RemoteRecordEntryContract.Columns.CHANNEL_ID);
		projectionMap.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.START_DATE_TIME, RemoteRecordContract.RemoteRecordEntryContract.Columns.START_DATE_TIME);
		projectionMap.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.DURATION, RemoteRecordContract.RemoteRecordEntryContract.Columns.DURATION);
		projectionMap.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.SENT, RemoteRecordContract.RemoteRecordEntryContract.Columns.SENT);
	}

	private static String[] requiredColumns = new String[] {
		RemoteRecordContract.RemoteRecordEntryContract.Columns.AIRING_ID,
		RemoteRecordContract.RemoteRecordEntryContract.Columns.CHANNEL_ID,
		RemoteRecordContract.RemoteRecordEntryContract.Columns.DURATION,
		RemoteRecordContract.RemoteRecordEntryContract.Columns.START_DATE_TIME,
		RemoteRecordContract.RemoteRecordEntryContract.Columns.DURATION,
		RemoteRecordContract.RemoteRecordEntryContract.Columns.MOVIE_ID };
	
	/**
	 * Only the presence of each key is checked, so a key holding null passes; TITLE and SENT are
	 * not required.
	 */
	private void validateValues(ContentValues values) {
		for (String column : requiredColumns) {
			if(!values.containsKey(column)) {
				throw new IllegalArgumentException("Content values must contain all of " + Arrays.toString(requiredColumns) + " missing " + column);
			}
		}
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// URI_RECORDING falls through to URI_RECORDINGS, so a single row and the whole table
		// report the same directory MIME type.
		switch (uriMatcher.match(uri)) {
		case RemoteRecordContract.URI_RECORDING:
			
		case RemoteRecordContract.URI_RECORDINGS:
			return RemoteRecordContract.MIME_TYPE_RECORDINGS;

		default:
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The URI passed in is returned unchanged; no row id is appended, even when a row is
		// written.
		Uri insertUri = uri;
		
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		switch (uriMatcher.match(uri)) {
		case RemoteRecordContract.URI_RECORDING:
			throw new IllegalArgumentException("Unsupported uri: " + uri);
		case RemoteRecordContract.URI_RECORDINGS:
			// Validation runs first because the duplicate lookup reads airing_id, channel_id and
			// movie_id from the values.
			validateValues(values);
			//look for recordings matching the airing id, channel id and movie id
			Cursor cursor = db.query("remote_record", new String[] { "_id" }, "airing_id = ? AND channel_id = ? AND movie_id = ?" , new String[] { values.getAsString("airing_id"), values.getAsString("channel_id"), values.getAsString("movie_id") }, null, null, null);
			
			//no matching record inserted yet, insert the data into the DB
			if(cursor.getCount() == 0) {
				// A second insert for movie 42, airing 7 and channel 3 finds the first row and
				// leaves the table unchanged.
				db.insert("remote_record", null, values);
			}
			cursor.close();
			break;

		default:
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}

		return insertUri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = DatabaseManager.getInstance(getContext());

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("remote_record_view");
		builder.setProjectionMap(projectionMap);

		switch (uriMatcher.match(uri)) {
		case RemoteRecordContract.URI_RECORDING:
			// With no break, this falls into URI_RECORDINGS's break; because the matcher's "#"
			// accepts only digits, ".../recordings/42" appends movie_id=42.
			builder.appendWhere("movie_id=" + uri.getLastPathSegment());
		case RemoteRecordContract.URI_RECORDINGS:
			break;

		default:
			throw new IllegalArgumentException("Unknown uri: " + uri);
		}

		// Only the projection and the URI-derived restriction reach the builder; selection,
		// selectionArgs and sortOrder are not passed on.
		Cursor cursor = builder.query(db, projection, null, null, null, null, null);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

}
