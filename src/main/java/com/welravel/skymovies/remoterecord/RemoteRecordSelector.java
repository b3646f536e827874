package com.welravel.skymovies.remoterecord;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.data.CardDataSource;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;

import java.util.Calendar;

/**
 * Picks an airing of the movie whose HD flag matches the user's, then launches the request on the
 * current thread.
 */
final class RemoteRecordSelector implements Runnable {
	final Context context;
	final long movieId;
	
	RemoteRecordSelector(Context context, long movieId) {
		this.context = context;
		this.movieId = movieId;
	}

	@Override
	public void run() {
		// The values -1 and null mean no airing was found. An empty cursor leaves them unchanged,
		// so nothing is launched and no broadcast is sent.
		long airingId = -1;
		long channelId = -1;
		int duration = -1;
		String startDateTimeUnix = null;
		
		//attempt to get the user's sky token
		SessionManager manager = new SessionManager(context);
		LoginDetails loginDetails = manager.getValidSession();
		if(loginDetails != null) {
			//discover whether the user has HD
			// No HD flag (entitlements not yet known) counts as no HD.
			final boolean userHd = Boolean.TRUE.equals(loginDetails.hasHd);
			Log.d("SkyMovies", "User has HD: " + userHd);
	
			//load into a cursor the airing/channel IDs and HD status of airings for the selected movie
			CardDataSource dataSource = new CardDataSource(context, null);
			Cursor cursor = dataSource.queryAiringsForRecording(movieId);
			cursor.moveToFirst();
			
			//select the first airing with the matching HD status
			while(!cursor.isAfterLast()) {
				airingId =  cursor.getLong(cursor.getColumnIndex(RemoteRecordContract.RemoteRecordEntryContract.Columns.AIRING_ID));
				channelId =  cursor.getLong(cursor.getColumnIndex(RemoteRecordContract.RemoteRecordEntryContract.Columns.CHANNEL_ID));
				duration =  cursor.getInt(cursor.getColumnIndex(RemoteRecordContract.RemoteRecordEntryContract.Columns.DURATION));
				startDateTimeUnix =  cursor.getString(cursor.getColumnIndex(RemoteRecordContract.RemoteRecordEntryContract.Columns.START_DATE_TIME));
				boolean hd = (cursor.getLong(cursor.getColumnIndex(RemoteRecordContract.RemoteRecordEntryContract.Columns.IS_HD)) > 0);
				
				// True when the airing's HD flag equals the user's. If no row matches, the loop
				// ends holding the last row's values, and that airing is used.
				if((userHd && hd) || (!userHd && !hd)) {
					break;
				}
				
				cursor.moveToNext();
			}
			cursor.close();
			
			if(startDateTimeUnix != null) {
				Calendar startDateTime = Calendar.getInstance();
				// The start time is in seconds; for example, "1000" becomes 1,000,000 ms.
				startDateTime.setTimeInMillis(Long.parseLong(startDateTimeUnix) * 1000);
				Log.d("SkyMovies", "Selected airing at " + startDateTime.getTime().toString());
			}
				
			//if an airing was found
			if(airingId > -1 && channelId > -1 && duration > -1 && startDateTimeUnix != null) {
				//fire the remote record request.
				RemoteRecordLauncher launcher = new RemoteRecordLauncher(movieId, airingId, channelId, context, duration, startDateTimeUnix);
				
				// Called directly because run is already executing on a background thread.
				launcher.run();
			}
		} else {
			//send a broadcast notification of the cancelled remote record
			Intent intent = new Intent("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED");
			intent.putExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", movieId);
			context.sendBroadcast(intent);
		}
	}
	
	
}
