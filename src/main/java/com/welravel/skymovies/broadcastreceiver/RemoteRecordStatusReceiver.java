/*
 * Turns remote recording broadcasts into RecordStatusListener calls. createIntentFilter supplies
 * the two actions this receiver expects, for use when registering an instance.
 */
package com.welravel.skymovies.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welravel.skymovies.utils.RecordingNavigator;

public class RemoteRecordStatusReceiver extends BroadcastReceiver {

    /**
     * May be null, so each branch checks it before calling it.
     */
    private RecordStatusListener listener;

    public RemoteRecordStatusReceiver(RecordStatusListener listener) {
        this.listener = listener;

    }

    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE");
        filter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A complete action that carries EXTRA_TEXT is reported as an error with that text.
        // Without the text, completion goes to the listener, or to RecordingNavigator when there
        // is no listener.
        if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE")) {
            if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                if (listener != null) {
                    listener.onRecordError(intent.getStringExtra(Intent.EXTRA_TEXT));
                }
            }
            else if (listener != null) {
                listener.onRecordComplete();
            } else
                RecordingNavigator.notifyRecordComplete(context, null);
        }
        else if (intent.getAction().equals("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR")) {
            // Error broadcasts are dropped when no listener is set.
            if (listener != null) {
                listener.onRecordError(intent.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
    }
}
