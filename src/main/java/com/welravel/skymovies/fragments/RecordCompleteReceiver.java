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
        long receivedChannelId = intent.getLongExtra("com.welravel.skymovies.EXTRA_CHANNEL_ID", 0L);
        long receivedAiringId = intent.getLongExtra("com.welravel.skymovies.EXTRA_AIRING_ID", 0L);
        // Only the first airing with the channel and airing id of the broadcast is updated.
        for (int i = 0; i < fragment.airings.size(); i++) {
            AiringItem item = fragment.airings.get(i);
            if ((item.channelId == receivedChannelId) && (item.airingId == receivedAiringId)) {
                // Any answer but "started" ends the running request, so the spinner goes.
                item.recordingPending = intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED");
                if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE")) {
                    // Marked recorded only for the completion action, and only when no EXTRA_TEXT
                    // is attached.
                    if (!intent.hasExtra(Intent.EXTRA_TEXT)) {
                        item.recorded = true;
                    }
                }
                break;
            }
        }
        // Refreshes whether or not an item matched.
        fragment.refreshAirings();
    }
}
