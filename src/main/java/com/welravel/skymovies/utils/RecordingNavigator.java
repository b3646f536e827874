package com.welravel.skymovies.utils;

import android.content.Context;
import android.widget.Toast;

import com.welravel.skymovies.R;

/**
 * Tells the user that a remote record request reached the Sky+ box.
 */
public final class RecordingNavigator {

    private RecordingNavigator() {
    }

    /**
     * title is the programme the activity noted when the request was made; null gives the message
     * without a title.
     */
    public static void notifyRecordComplete(Context context, String title) {
        String message = title != null ? context.getString(R.string.remote_record_set, title)
                : context.getString(R.string.remote_record_set_no_title);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
