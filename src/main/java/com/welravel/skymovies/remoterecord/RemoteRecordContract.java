package com.welravel.skymovies.remoterecord;

import android.net.Uri;

/**
 * Shared names for the recordings provider. The column names also serve as intent extra keys and
 * ContentValues keys.
 */
public class RemoteRecordContract {
	/**
	 * AUTHORITY and BASE_PATH are compile-time constants, so they are already set here even though
	 * they are declared below.
	 */
	public static final Uri contentUri = Uri.parse("content://" + RemoteRecordContract.AUTHORITY + "/" + RemoteRecordContract.BASE_PATH);

	/** Constant to identify the table containing recordings */
	public static final int URI_RECORDINGS = 1;

	/** Constant to identify row from the recordings table */
	public static final int URI_RECORDING = 2;

	/** Content provider authority. */
	public static final String AUTHORITY = "com.welravel.skymovies.remoterecord";

	/** Base path of the recordings table. */
	public static final String BASE_PATH = "recordings";

	/** MIME type for lists of recordings. */
	public static final String MIME_TYPE_RECORDINGS = "vnd.android.cursor.dir/vnd.sky.movies." + BASE_PATH;
	
	/**
	 * Column names and constants for accessing the remote record interface
	 */
	public final static class RemoteRecordEntryContract {
		public final static class Columns {
			/** Movie Name */
			public static final String TITLE = "title";
			
			/** Movie ID */
			public static final String MOVIE_ID = "movie_id";

			/** Airing ID */
			public static final String AIRING_ID = "airing_id";

			/** Channel ID */
			public static final String CHANNEL_ID = "channel_id";
			
			/** start date time */
			public static final String START_DATE_TIME = "start_date_time";

			/** duration */
			public static final String DURATION = "duration";
			
			/** is the selected airing HD?  */
			public static final String IS_HD = "is_hd";
			
			/** have we sent the remote record event? */
			public static final String SENT = "sent";
			
			/** don't allow creating instances */
			private Columns() {
			}
		}
	}
}
