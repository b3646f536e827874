package com.welravel.skymovies.remoterecord;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.remoterecord.RemoteRecordContract.RemoteRecordEntryContract;

/**
 * Hands one chosen airing to RemoteRecordService, or broadcasts CANCELLED when there is no
 * session.
 */
class RemoteRecordLauncher implements Runnable {
	private long movieId, airingId, channelId;
	private Context context;
	private long duration;
	private String startDateTimeUnix;
	
	public RemoteRecordLauncher(long movieId, long airingId, long channelId, Context context, long duration, String startDateTimeUnix) {
		this.movieId = movieId;
		this.airingId = airingId;
		this.channelId = channelId;
		this.context = context;
		this.duration = duration;
		this.startDateTimeUnix = startDateTimeUnix;
	}
	
	@Override
	public void run() {
		Log.d("SkyMovies", "Remote record for " + airingId + " (" + channelId + ")");

		SessionManager manager = new SessionManager(context);
		// The session is read at launch time instead of being taken from the caller.
		LoginDetails loginDetails = manager.getValidSession();
		
		//if the user doesn't have a session alert the user that their remote record request has been cancelled
		if(loginDetails == null) {
			Log.d("SkyRemoteRecordUtils", "Remote record cancelled owing to a lack of user token following a potential login");
			
			//send a broadcast notification of the cancelled remote record
			Intent intent = new Intent("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED");
			intent.putExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", movieId);
			intent.putExtra("com.welravel.skymovies.EXTRA_CHANNEL_ID", channelId);
			intent.putExtra("com.welravel.skymovies.EXTRA_AIRING_ID", airingId);
			context.sendBroadcast(intent);
		//otherwise schedule a request to EPG services
		} else {
			// The EPG service takes the sign-in's values as its skySSO and just cookies: the token
			// the sign-in page returned and the customer id it was returned for.
			if (loginDetails.skySsoToken == null || loginDetails.justToken == null) {
				loginDetails.skySsoToken = loginDetails.tokenId;
				loginDetails.justToken = loginDetails.userId;
			}
			Intent remoteRecordIntent = null;
			//build the intent for the remote record service
			remoteRecordIntent = new Intent(context, RemoteRecordService.class);
			remoteRecordIntent.setAction("com.welravel.skymovies.ACTION_REMOTE_RECORD");

			// LoginDetails travels as a Serializable extra under "skyId", the key the service
			// reads.
			remoteRecordIntent.putExtra("skyId", loginDetails);
			remoteRecordIntent.putExtra(RemoteRecordEntryContract.Columns.MOVIE_ID, movieId);
			remoteRecordIntent.putExtra(RemoteRecordEntryContract.Columns.AIRING_ID, airingId);
			remoteRecordIntent.putExtra(RemoteRecordEntryContract.Columns.CHANNEL_ID, channelId);
			// Duration must stay a long extra: the service reads it with getLongExtra, which
			// returns the default 0 for an int extra.
			remoteRecordIntent.putExtra(RemoteRecordEntryContract.Columns.DURATION, duration);
			remoteRecordIntent.putExtra(RemoteRecordEntryContract.Columns.START_DATE_TIME, startDateTimeUnix);
			
			// The service queues this intent and handles it on its own worker thread.
			context.startService(remoteRecordIntent);
			
			Log.d("SkyRemoteRecordUtils", "Remote record intent fired");
		}
	}	
}
