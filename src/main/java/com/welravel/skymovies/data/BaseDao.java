package com.welravel.skymovies.data;

import android.database.Cursor;

import com.welravel.skymovies.BaseCallback;

public abstract class BaseDao {
    private BaseCallback context;

    public BaseDao(BaseCallback context) {
        this.context = context;
    }

    /**
     * Does not close here; hands the cursor to the callback's register.
     */
    protected void closeCursor(Cursor cursor) {
        // Data sources built without a callback leave the cursor to their caller.
        if (context != null) {
            context.register(cursor);
        }
    }
}
