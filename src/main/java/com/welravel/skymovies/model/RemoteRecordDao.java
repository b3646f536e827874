package com.welravel.skymovies.model;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.R;

/**
 * DAO (Data Access Object) class for Remote Record operations on the
 * SQLite database.
 */
public class RemoteRecordDao extends BaseDao {

	public RemoteRecordDao(Context context) {
		super(context);
	}
	
	
	/**
	 * True only when a row exists for the airing and channel and its first column equals 1. No
	 * row, or any other value, gives false.
	 */
	public boolean isRemoteRecordSent(long airingId, long channelId) {
		boolean isRemoteRecordSent = false;
		// Look up the remote record for this airing
		Cursor remoteRecordCursor = mDatabase.rawQuery(mDatabase.getWritableDatabase(),
				R.string.sql_select_remote_record_sent_from_airing_id_and_channel_id,
				new String[] {Long.toString(airingId), Long.toString(channelId)});
    	// Read the sent flag
		if(remoteRecordCursor.moveToFirst()) { 
			isRemoteRecordSent = remoteRecordCursor.getInt(0) == 1;
		}
		remoteRecordCursor.close();
		
		return isRemoteRecordSent;
	}
}
