package com.welravel.skymovies.tasks;

/**
 * A background load that its owner can cancel when it goes away.
 */
public interface CancelableLoader {
    /**
     * @see android.os.AsyncTask#cancel(boolean)
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
