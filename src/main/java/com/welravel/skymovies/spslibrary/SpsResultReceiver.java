/*
 * A ResultReceiver that forwards each result code and Bundle to an SpsResultListener set after
 * construction. Results that arrive while no listener is set are dropped after logging.
 */
package com.welravel.skymovies.spslibrary;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

public class SpsResultReceiver extends ResultReceiver {
    public final static String TAG = SpsResultReceiver.class.getSimpleName();
    private SpsResultListener listener;

    public SpsResultReceiver(Handler handler) {
        // With a non-null Handler, the platform ResultReceiver runs onReceiveResult on that
        // Handler's thread.
        super(handler);
    }

    public void setResultListener(SpsResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        Log.d(TAG, "onReceiveResult");

        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
}
