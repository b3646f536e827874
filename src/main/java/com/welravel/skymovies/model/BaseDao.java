package com.welravel.skymovies.model;

import android.content.Context;

/**
 * This class is the parent of all DAO classes and is used in order
 * to create the {@link DatabaseManager} reference and pass a context
 * handle to it.
 */
public class BaseDao {
    
    protected Context mContext;
    protected DatabaseManager mDatabase;

    public BaseDao(Context context) {
        mContext = context;
        // Every DAO shares the one DatabaseManager; each new DAO also replaces the context that
        // manager holds.
        mDatabase = DatabaseManager.getInstance(context);
    }
}
