/*
 * Updates the event card's record label and checkbox from remote-record broadcasts. A broadcast
 * counts only when its channel and airing ids both equal those of the fragment's event. STARTED
 * shows the sending text, COMPLETE sets recorded or not by the presence of EXTRA_TEXT, and
 * CANCELLED or ERROR re-apply the current selection.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welravel.skymovies.R;

class EventRecordReceiver extends BroadcastReceiver {

    final EventCardDetailFragment fragment;

    EventRecordReceiver(EventCardDetailFragment fragment) {
        this.fragment = fragment;
    }
	@Override
	public void onReceive(Context context, Intent intent) {
        // Missing extras default to -1, so a broadcast without ids matches only an event whose ids
        // parse to -1.
        long channelId = intent.getLongExtra("com.welravel.skymovies.EXTRA_CHANNEL_ID", -1);
        long airingId = intent.getLongExtra("com.welravel.skymovies.EXTRA_AIRING_ID", -1);
        // The event's channelId and eventId are strings and must hold decimal numbers, because
        // they are parsed again on every broadcast.
        long eventChId = Long.parseLong(fragment.eventDetail.channelId);
        long eventAirId = Long.parseLong(fragment.eventDetail.eventId);
        if (eventChId == channelId && eventAirId == airingId) {

            if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED")) {
                fragment.skyplusTextView.setText(fragment.getString(R.string.sending));
            } else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE")) {
                if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                    //failure
                    fragment.updateRecordState(false);
                } else {
                    //success
                    fragment.updateRecordState(true);
                }
            } else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED")) {
                // Re-applying the unchanged selection restores the recorded or default label that
                // the STARTED branch replaced with the sending text.
                fragment.updateRecordState(fragment.skyplusCheckbox.isSelected());
            } else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR")) {
                fragment.updateRecordState(fragment.skyplusCheckbox.isSelected());
            }
        }
    }
}
