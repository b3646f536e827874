package com.welravel.skymovies.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that delivers a Cursor and closes cursors that are replaced or cancelled.
 * Subclasses supply the data by overriding {@link #loadCursor()}.
 */
public abstract class CursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor cursor;

    public CursorLoader(Context context) {
        super(context);
    }

    /**
     * The default yields no data. A null result leaves no cursor held, so every onStartLoading
     * forces a new load.
     */
    public Cursor loadCursor() {
        return null;
    }

    /**
     * Replaces the reference without closing the previous cursor.
     */
    protected void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    // Runs on the UI thread
    @Override
    public void deliverResult(Cursor data) {
        swapCursor(data);
    }

    /**
     * A cursor that arrives after reset has no receiver, so it is closed here. Otherwise the old
     * cursor is closed only after the new one is delivered, so clients never hold a closed cursor.
     */
    public void swapCursor(Cursor newCursor) {
        if (isReset()) {
            // An async query came in while the loader is reset
            if (newCursor != null) {
                newCursor.close();
            }
        } else {
            // Get the old cursor, swap in the new one
            Cursor oldCursor = cursor;
            cursor = newCursor;

            // If the Loader is currently started, we can immediately
            // deliver its results.
            if (isStarted()) {
                super.deliverResult(newCursor);
            }

            // Close the old cursor now, unless it's the same instance
            // as the new one that was just delivered.
            if (oldCursor != null && oldCursor != newCursor && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = loadCursor();
        return cursor;
    }

    @Override
    public void onCanceled(Cursor cursor) {
        // A cancelled load's result is never delivered, so nothing else would close it.
        closeCursor(cursor);
    }

    public void closeCursor(Cursor cursor){
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    @Override
    protected void onStartLoading() {
        // Hands the cached cursor out at once. A fresh load runs only when content changed or
        // nothing is cached.
        if (cursor != null) {
            swapCursor(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
}
