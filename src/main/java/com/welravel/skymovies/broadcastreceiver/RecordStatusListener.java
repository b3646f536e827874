/*
 * Callback for the outcome of a remote recording: either an error message or completion.
 */
package com.welravel.skymovies.broadcastreceiver;

public interface RecordStatusListener {

    void onRecordError(String errorMessage);

    void onRecordComplete();
}
