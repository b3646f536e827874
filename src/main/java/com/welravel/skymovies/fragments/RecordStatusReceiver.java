/*
 * Receives remote-record broadcasts and updates its EventDetailFragment only when the broadcast's
 * channel and airing ids match the fragment's item. A started broadcast shows the sending label, a
 * complete broadcast sets the recorded state, and a cancel or error broadcast falls back to the
 * checkbox's current selection.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welravel.skymovies.R;

class RecordStatusReceiver extends BroadcastReceiver {

	final EventDetailFragment fragment;
	
	RecordStatusReceiver(EventDetailFragment f) {
		fragment = f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras default to -1. The item's ids are strings parsed as longs, so a
		// non-numeric id throws NumberFormatException.
		long channelId = intent.getLongExtra("com.welravel.skymovies.EXTRA_CHANNEL_ID", -1);
		long airingId = intent.getLongExtra("com.welravel.skymovies.EXTRA_AIRING_ID", -1);
		if (Long.parseLong(fragment.item.channelId) == channelId && Long.parseLong(fragment.item.eventId) == airingId) {
			if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED"))
				fragment.skyPlusLabel.setText(fragment.getString(R.string.sending));
			else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE")) {
				// A complete broadcast that carries EXTRA_TEXT leaves the item unrecorded; without
				// that extra the item is marked recorded.
				if (intent.hasExtra(Intent.EXTRA_TEXT))
					fragment.setRecordedState(false);
				else
					fragment.setRecordedState(true);
			} else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED")) {
				fragment.setRecordedState(fragment.skyPlusCheckbox.isSelected());
			} else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR")) {
				fragment.setRecordedState(fragment.skyPlusCheckbox.isSelected());
			}
		}
	}

}
