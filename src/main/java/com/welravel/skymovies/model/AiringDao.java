package com.welravel.skymovies.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welravel.skymovies.R;
import com.welravel.skymovies.model.v2.Airing;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DAO (Data Access Object) class for Airing operations on the
 * SQLite Database
 */
public class AiringDao extends BaseDao {
	
	// Re-used parser for the airing start times, which are given in GMT
	private DateFormat dateFormat;
	
	/**
	 * Compiled by prepareInsertStatement and set back to null by releaseInsertStatement, so
	 * insertAiring only works between those two calls.
	 */
	private SQLiteStatement statement;
	
	public AiringDao(Context context) {
		super(context);
		
		// The 'Z' is matched as literal text, so the GMT zone set below supplies the offset.
		// SimpleDateFormat is not thread-safe, so one AiringDao should not parse on several
		// threads at once.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss'Z'", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * Get the movie id for a given airing
	 * 
	 * @param airingId The id of the airing
	 * @param channelId The id of the channel for the airing
	 * @return The movie id or -1 if none exists
	 */
	public long getMovieIdByAiringAndChannel(String airingId, String channelId) {
		// Only the first matching row is read; -1 means no row matched.
		Cursor cursor = mDatabase.rawQuery(mDatabase.getWritableDatabase(),
				R.string.sql_select_movie_id_from_airing_id_and_channel_id,
				new String[] {airingId, channelId});
		long id = -1;
		if(cursor.moveToFirst()) {
			id = cursor.getLong(0); 
		}
		cursor.close();
		return id;
	}

	/**
	 * Perform a query for an airing given its id.
	 * @param id airing id.
	 * @return pointer to the row.
	 */
	public Cursor queryAiringById(long id) {
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("movie_airings");
		queryBuilder.appendWhere("airing_id=?");
		
		// An empty projection selects every column. The caller owns the returned cursor and must
		// close it.
		return queryBuilder.query(db, new String[0], null,
				new String[] {String.valueOf(id)}, null, null, null);
	}
	
	/**
	 * Given a channel id, retrieve the relevant channel name
	 * @param channelId channel id
	 * @return channel name
	 */
	public String getChannelName(String channelId) {
		Cursor cursor = mDatabase.rawQuery(mDatabase.getWritableDatabase(),
				R.string.sql_select_channel_name_by_channel_id,
				new String[] {channelId});
		String channelName = null;
		if(cursor.moveToFirst()) {
			channelName = cursor.getString(0); 
		}
		cursor.close();
		return channelName;
	}
	
	/**
	 * The key under which a channel's stream is found, as the catalogue's airings on that channel
	 * give it.
	 * @param channelId channel id
	 * @return the channel's key, or null for a channel the catalogue does not know
	 */
	public String findServiceKey(String channelId) {
		Cursor cursor = mDatabase.getWritableDatabase().query("movie_airings",
				new String[] {"service_key"}, "channel_id=?", new String[] {channelId},
				null, null, null, "1");
		String serviceKey = null;
		if(cursor.moveToFirst()) {
			serviceKey = cursor.getString(0);
		}
		cursor.close();
		return serviceKey;
	}
	
	/**
	 * Prepares a statement for insertion of airings
	 */
	public void prepareInsertStatement() {
		statement = mDatabase.getWritableDatabase().compileStatement(
				"INSERT INTO movie_airings (" +
						"movie_id, start_date_time, " +
						"start_date_time_milliseconds, " +
						"end_date_time_seconds, " + 
						"channel_name, channel_id, airing_id, " +
						"duration, is_hd, is_recordable, available_on_sky_go, service_key) VALUES(" +
						"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	}
	
	/**
	 * Insert a single airing without testing for existence. Should be guarded by
	 * transaction.
	 * @param airing airing to insert
	 * @param movieId movie id associated with the airing
	 */
	public void insertAiring(Airing airing, long movieId) {
		// Clearing first means a failed date parse leaves columns 2 to 4 NULL rather than holding
		// the previous airing's times.
		statement.clearBindings();
		
		Date airingDate = null;
		try {
			// On a parse failure the error is only logged and the row is still inserted, without
			// times.
			airingDate = dateFormat.parse(airing.getStartDateTime());
		} catch (ParseException e) {
			Log.e("SkyMovies", e.getMessage());
		}
	
		statement.bindLong(1, movieId);
		if (airingDate != null) {
			// For example, "2013-05-01T20:00:00Z" binds 1367438400 here, 1367438400000 as
			// milliseconds and, with a duration of 7200, an end of 1367445600. The duration is
			// added to seconds, so it is taken as seconds.
			statement.bindLong(2, airingDate.getTime() / 1000);
			statement.bindLong(3, airingDate.getTime());
			statement.bindLong(4, airingDate.getTime() / 1000 + airing.getDuration());
		}
		statement.bindString(5, airing.getChannelName());
		statement.bindString(6, airing.getChannelId());
		// Integer.parseInt throws NumberFormatException for a non-numeric id or one outside int
		// range, and the row is not inserted.
		statement.bindLong(7, Integer.parseInt(airing.getAiringId()));
		statement.bindLong(8, airing.getDuration());
		statement.bindLong(9, airing.isHD() ? 1 : 0);
		statement.bindLong(10, airing.isRecordable() ? 1 : 0);
		statement.bindLong(11, airing.isAvailableOnSkyGo() ? 1 : 0);
		statement.bindString(12, airing.getServiceKey());
		
		// Runs inside whatever transaction the caller opened with beginTransaction.
		statement.execute();
	}
	
	/**
	 * Perform a query for recordable airings for a movie.
	 * @param id movie id
	 * @return pointer to recordable airings for the given movie.
	 */
	public Cursor queryAiringsForRecording(long id) {
		return mDatabase.rawQuery(mDatabase.getWritableDatabase(),
				R.string.sql_select_airings_for_recording_from_id,
				new String[] {String.valueOf(id)});
	}
	
	/**
	 * Release a statement previously acquired by {@link #prepareInsertStatement()}.
	 */
	public void releaseInsertStatement() {
		// Must follow prepareInsertStatement; a second call finds statement null.
		statement.close();
		statement = null;
	}
	
	/**
	 * Perform a query for already recorded airings for a movie.
	 * @param id movie id
	 * @return pointer to recorded airings for the given movie.
	 */
	public Cursor queryRecordedAirings(long id) {
		return mDatabase.rawQuery(mDatabase.getWritableDatabase(),
				R.string.sql_select_recorded_airings_from_id,
				new String[] {String.valueOf(id)});
	}
	
	/**
	 * Perform a query for the remote records of an airing.
	 * @param airingId airing id
	 * @return pointer to the remote_record rows of that airing.
	 */
	public Cursor queryRemoteRecords(long airingId) {
		return mDatabase.rawQuery(mDatabase.getWritableDatabase(),
				R.string.sql_select_records_for_airing_id,
				new String[] {String.valueOf(airingId)});
	}
	
	/**
	 * Clear all airing data from the database.
	 */
	public void deleteAiringData() {
		mDatabase.executeStatements(mDatabase.getWritableDatabase(),
				R.string.delete_airing_data);
	}
	
	/**
	 * Query for the next airing for the given movie.
	 * @param id movie id
	 * @return pointer to the next airing for the given movie.
	 */
	public Cursor queryNextAiring(long id) {
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("next_airing_view");
		queryBuilder.appendWhere("movie_id=?");
		
		return queryBuilder.query(db, new String[0], null,
				new String[] {String.valueOf(id)}, null, null, null);
	}
	
	/**
	 * Query for all upcoming airings for the given movie id. 
	 * @param id movie id
	 * @return pointer to upcoming airings.
	 */
	public Cursor queryUpcomingAirings(long id) {
		// Current time in seconds since the epoch
		long currentDateTime = new Date().getTime() / 1000L;
		
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("movie_airings_view");
		// Filtering on the end time keeps airings that have started but not finished.
		queryBuilder.appendWhere("movie_id=? AND " +
				"end_date_time_seconds >= ?");
		
		return queryBuilder.query(db, new String[0], null,
				new String[] {String.valueOf(id),
				String.valueOf(currentDateTime)}, null, null, 
				"start_date_time_milliseconds ASC");
	}
	
	/**
	 * Begin a transaction on the SkyMovies database.
	 */
	public void beginTransaction() {
		// These wrap the shared writable database, so begin, mark successful and end must be
		// paired around a batch of insertAiring calls.
		mDatabase.getWritableDatabase().beginTransaction();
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
	
}
