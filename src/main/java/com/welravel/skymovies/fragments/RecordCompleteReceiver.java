package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecordCompleteReceiver extends BroadcastReceiver {
    final AiringFragment fragment;

    RecordCompleteReceiver(AiringFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0.
        Long receivedChannelId = intent.getLongExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", 0L);
        long receivedEndTime = intent.getLongExtra("com.welravel.skymovies.EXTRA_AIRING_ID", 0L);
        // Items are collapsed up to and including the first match. Items after it keep their
        // expanded state.
        for (int i = 0; i < fragment.airings.size(); i++) {
            AiringItem item = (AiringItem) fragment.airings.get(i);
            item.isExpanded = false;
            if ((item.channelId == receivedChannelId) && (item.endTime == receivedEndTime)) {
                if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE")) {
                    // Marked recorded only for the completion action, and only when no EXTRA_TEXT
                    // is attached.
                    if (!intent.hasExtra(Intent.EXTRA_TEXT)) {
                        item.isRecorded = true;
                    }
                }
                break;
            }
        }
        // Refreshes whether or not an item matched.
        fragment.refreshAirings();
    }
}
