/*
 * Handles remote record requests on the IntentService worker thread. onHandleIntent reads the ids,
 * login details, duration and start time from an ACTION_REMOTE_RECORD intent and passes them to
 * performRemoteRecord. performRemoteRecord checks the sign-in cookie values and, for a known
 * movie, the user's packages against upcoming airings in local card data. It then sends a GET to
 * the configured remote record URL and parses the JSON reply with Gson. Progress goes out as
 * broadcasts: STARTED before the request, then COMPLETE with the returned status or ERROR with a
 * message, and a zero status also stores the recording through RemoteRecordProvider.
 */
package com.welravel.skymovies.remoterecord;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.data.CardDataSource;
import com.welravel.skymovies.media.common.util.IoUtils;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.remoterecord.model.SkyEpgResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RemoteRecordService extends IntentService {
	
	/**
	 * Keys of requests in progress, in the form movieId:airingId:channelId, e.g. "42:7:3".
	 */
	private ArrayList<String> pendingRequests;
	
	/**
	 * The key list is created per service instance, so keys last only as long as that instance.
	 */
	public RemoteRecordService() {
		super("RemoteRecordService");
		
		pendingRequests = new ArrayList<String>();
		Log.v("SkyMovies", "Starting remote record service");
	}

	/**
	 * Sent just before the network call, carrying the same three ids as the later COMPLETE or
	 * ERROR broadcast.
	 */
	private Intent createStartedIntent(long movieId, long channelId, long airingId) {
		Intent intent = new Intent("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED");
		intent.putExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", movieId);
		intent.putExtra("com.welravel.skymovies.EXTRA_CHANNEL_ID", channelId);
		intent.putExtra("com.welravel.skymovies.EXTRA_AIRING_ID", airingId);
		
		return intent;
	}
	
	/**
	 * Create an intent for sending a broadcast about a completed remote record request
	 */
	private Intent createCompleteIntent(long movieId, long channelId, long airingId, int status) {
		Intent intent = new Intent("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE");
		intent.putExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", movieId);
		intent.putExtra("com.welravel.skymovies.EXTRA_CHANNEL_ID", channelId);
		intent.putExtra("com.welravel.skymovies.EXTRA_AIRING_ID", airingId);
		
		//if an error was returned, provide a fault string
		if(status != 0) {
			String errorString;
			
			// Codes 1 to 9 each select a string resource, and any other non-zero code is logged
			// and gets the generic not-recordable text; a zero status adds no EXTRA_TEXT.
			switch (status) {
			case 1:
				errorString = getString(R.string.remote_record_program_not_found);
				break;
			case 2:
				errorString = getString(R.string.remote_record_program_already_started);
				break;
			case 3:
				errorString = getString(R.string.remote_record_not_logged_in);
				break;
			case 4:
				errorString = getString(R.string.remote_record_not_sky_subscriber);
				break;
			case 5:
				errorString =  getString(R.string.remote_record_user_doesnt_have_sky_plus);
				break;
			case 6:
				errorString = getString(R.string.remote_record_not_signed_up_for_remote_record);
				break;
			case 7:
				errorString = getString(R.string.remote_record_incorrect_region);
				break;
			case 8:
				errorString = getString(R.string.remote_record_internal_error);
				break;
			case 9:
				errorString = getString(R.string.remote_record_multiple_viewing_cards);
				break;
			default:
				Log.e("SkyMovies", "An unspecified error was returned by the EPG service: " + status);
				errorString = getString(R.string.remote_record_not_remote_recordable);
				break;
			}
		
			intent.putExtra(Intent.EXTRA_TEXT, errorString); 
		}
		
		return intent;
	}
	
	/**
	 * The message is placed in EXTRA_TEXT as given; IO and JSON failures both pass the same
	 * connection text.
	 */
	private Intent createErrorIntent(long movieId, long channelId, long airingId, String e) {
		Intent intent = new Intent("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR");
		intent.putExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", movieId);
		intent.putExtra("com.welravel.skymovies.EXTRA_CHANNEL_ID", channelId);
		intent.putExtra("com.welravel.skymovies.EXTRA_AIRING_ID", airingId);
		intent.putExtra(Intent.EXTRA_TEXT, e);
		
		return intent;
	}
	
	private void performRemoteRecord(long movieId, long airingId, long channelId, LoginDetails loginDetails, int duration, String startDateTimeUnix) {
		// Both cookie values must be present; otherwise an ERROR broadcast is sent and no request
		// is made.
		if(loginDetails.skySsoToken != null && loginDetails.justToken != null) { // If user has been logged into Sky
			// A movieId of -1 skips the package check;
			// RemoteRecordStarter.startRemoteRecordForItem launches with -1.
			if(movieId == -1 || hasRequiredPackages(movieId, channelId, loginDetails)) {
				//trigger the started broadcast
		    	sendBroadcast(createStartedIntent(movieId, channelId, airingId));
		    	
				// The cast requires the application object to be a StreamingApplication.
				String template = ((StreamingApplication) getApplicationContext()).getConfigManager().getConfig().configUrl.remoteRecordRequestUrl;
				
				HttpURLConnection conn = null;
				// The template is formatted with channelId first and airingId second, so
				// ".../%d/%d" with channel 3 and airing 7 becomes ".../3/7".
				try {
					//build the url from the configured template
					URL url = new URL(String.format(template, channelId, airingId));
			    
			    	conn = (HttpURLConnection)url.openConnection();
					// A connect or read taking over 30 seconds raises an IOException, which is
					// handled by the IOException branch below.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("GET");
					conn.addRequestProperty("Accept", "application/json");

					// write the cookie string to the header			
					String cookieString = String.format("skySSO=%1$s; just=%2$s", URLEncoder.encode(loginDetails.skySsoToken, "UTF-8"), URLEncoder.encode(loginDetails.justToken, "UTF-8"));
					// Both values are URL-encoded as UTF-8 before being placed in the skySSO and
					// just cookies.
					conn.setRequestProperty("Cookie", cookieString);
					
			    	StringWriter sw = new StringWriter();
			        
					// HttpURLConnection.getInputStream throws IOException for error statuses of
					// 400 and above, so such replies take the IOException branch and never reach
					// Gson.
					IoUtils.copy(new InputStreamReader(conn.getInputStream()), sw);
		
					String responseJson = sw.toString();

					Log.d("SkyMovies", conn.getURL().toString());
					Log.d("SkyMovies", "RESPONSE FROM EPG SERVICES>> " + responseJson);
		
					Gson gson = new Gson();
					// Malformed JSON raises JsonSyntaxException, which is caught below.
					SkyEpgResponse response = gson.fromJson(responseJson, SkyEpgResponse.class);	
					//if everything was okay store this information in the database
					if(response.remoteRecordStatus == 0) {
						// Only a zero status stores the recording, with SENT set to true; the
						// provider skips the insert if a row with the same three ids already
						// exists.
						ContentValues cv = new ContentValues();
			
						cv.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.MOVIE_ID, movieId);
						cv.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.AIRING_ID, airingId);
						cv.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.CHANNEL_ID, channelId);
						cv.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.DURATION, duration);
						cv.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.START_DATE_TIME, startDateTimeUnix);
						cv.put(RemoteRecordContract.RemoteRecordEntryContract.Columns.SENT, true);
						
						getContentResolver().insert(RemoteRecordContract.contentUri, cv);
						
						Log.d("RemoteRecordStatus", "Remote record successful");
					} else {	//non-zero status codes would indicate a failed remote record
						Log.d("RemoteRecordStatus", "Remote record failed");	
					}
					
					//trigger the complete broadcast
					sendBroadcast(createCompleteIntent(movieId, channelId, airingId, response.remoteRecordStatus));
					
					// The key is removed after a COMPLETE broadcast. The caller also removes it
					// once the request has finished, so an error can be retried.
					String pendingRequest = movieId + ":" + airingId + ":" + channelId;
					pendingRequests.remove(pendingRequest);				
				} catch (MalformedURLException e) {
					((SkyApplication) getApplicationContext()).logEvent("error", e.getMessage());
					// No broadcast is sent here; the unchecked exception leaves onHandleIntent.
					throw new IllegalArgumentException("Bad url " + template);
				} catch (IOException e) {
					// Connection failures, timeouts and HTTP error statuses all end in an ERROR
					// broadcast, and no row is written.
					Log.d("SkyMovies", "There was an error connecting to EPG services: " + e.getMessage());
	
					((SkyApplication) getApplicationContext()).logEvent("error", "Failed to connect to Sky Remote Record services");
					
					//trigger an error broadcast
					sendBroadcast(createErrorIntent(movieId, channelId, airingId, "Failed to connect to Sky Remote Record services"));
				} catch(JsonSyntaxException e) {
					// A parse failure sends the same message that a connection failure sends.
					Log.d("SkyMovies", "There was an error parsing the remote record JSON: " + e.getMessage());
	
					((SkyApplication) getApplicationContext()).logEvent("error", "There was an error parsing the remote record JSON");
					
					//trigger an error broadcast
					sendBroadcast(createErrorIntent(movieId, channelId, airingId, "Failed to connect to Sky Remote Record services"));
				} finally {
					// conn is still null when the URL could not be built, so disconnect runs only
					// after openConnection succeeded.
					if (conn != null) {
						conn.disconnect();
					}
				}
			} else {
				Log.i("RemoteRecordService", "Current user lacks the appropriate sky packages");
				//trigger an error broadcast
				sendBroadcast(createErrorIntent(movieId, channelId, airingId, "Unable to record as you do not have the appropriate Sky Movies package"));
			}
		} else {
			//trigger an error broadcast
			sendBroadcast(createErrorIntent(movieId, channelId, airingId, "Unable to record as the user does not appear to be logged in"));
		}
	}
	
	/**
	 * Returns true only when an upcoming airing of movieId is on channelId and, if that airing is
	 * HD, the user's hasHd is TRUE. Rows are read in cursor order and the first one on the channel
	 * decides.
	 */
	private boolean hasRequiredPackages(long movieId, long channelId, LoginDetails loginDetails) {
		boolean result = true;
		boolean selectedAiringHd = false;
		
		//query the local db to discover the a) availability on this channel and b) its hd status
		// Airings not yet ended, so an airing that has started still finds its channel here.
		CardDataSource dataSource = new CardDataSource(this, null);
		Cursor cursor = dataSource.queryUpcomingAirings(movieId);
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) {
			long cursorChannelId = cursor.getLong(cursor.getColumnIndex(RemoteRecordContract.RemoteRecordEntryContract.Columns.CHANNEL_ID));
			
			if(cursorChannelId == channelId) {
				selectedAiringHd = (cursor.getInt(cursor.getColumnIndex(RemoteRecordContract.RemoteRecordEntryContract.Columns.IS_HD)) > 0); 
				break;
			}
			
			cursor.moveToNext();
		}

		//no airing for the selected channel
		if(cursor.isAfterLast()) {
			cursor.close();
			result = false;
		} else {
			cursor.close();
	
			if(selectedAiringHd) {
				Log.d("SkyMovies", "User requires HD");
			}
			//since the selected airing is HD and the user doesn't have HD we have a problem
			if(selectedAiringHd && !Boolean.TRUE.equals(loginDetails.hasHd)) {
				result = false;
			}
		}
		
		return result;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v("SkyMovies", "RemoteRecordService handling intent");

		if(intent.getAction().equals("com.welravel.skymovies.ACTION_REMOTE_RECORD")) {

			// Only the three ids are required. A missing duration reads as 0, a missing start time
			// as null, and missing login details as null.
			if(!intent.hasExtra(RemoteRecordContract.RemoteRecordEntryContract.Columns.MOVIE_ID) || !intent.hasExtra(RemoteRecordContract.RemoteRecordEntryContract.Columns.AIRING_ID)
					|| !intent.hasExtra(RemoteRecordContract.RemoteRecordEntryContract.Columns.CHANNEL_ID)) {
				throw new IllegalArgumentException("ACTION_REMOTE_RECORD intent must have PARAM_MOVIE_ID, PARAM_AIRING_ID and PARAM_CHANNEL_ID set");
			}
			//action remote record requires a movieId, airingId and channelId
			final long movieId = intent.getLongExtra(RemoteRecordContract.RemoteRecordEntryContract.Columns.MOVIE_ID, 0);
			final long airingId = intent.getLongExtra(RemoteRecordContract.RemoteRecordEntryContract.Columns.AIRING_ID, 0);
			final long channelId = intent.getLongExtra(RemoteRecordContract.RemoteRecordEntryContract.Columns.CHANNEL_ID, 0);
			final LoginDetails loginDetails =  (LoginDetails)intent.getSerializableExtra("skyId");
			// RemoteRecordLauncher stores the duration as a long, so it is read as a long and
			// narrowed to int.
			final int duration = (int)intent.getLongExtra(RemoteRecordContract.RemoteRecordEntryContract.Columns.DURATION, 0);
			final String startDateTimeUnix = intent.getStringExtra(RemoteRecordContract.RemoteRecordEntryContract.Columns.START_DATE_TIME);

			// This key format matches the key rebuilt and removed inside performRemoteRecord.
			String pendingRequest = movieId + ":" + airingId + ":" + channelId;
			
			//if the remote record is not already pending, perform the record
			if(!pendingRequests.contains(pendingRequest)) {
				pendingRequests.add(pendingRequest);
				performRemoteRecord(movieId, airingId, channelId, loginDetails, duration, startDateTimeUnix);
				// The key is removed once performRemoteRecord returns; if it throws, the key stays
				// listed for this instance.
				pendingRequests.remove(pendingRequest);
			} 
		}
	}
}
