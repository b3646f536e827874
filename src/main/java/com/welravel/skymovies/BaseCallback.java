/*
 * Collects cursors and closes them in one pass, removing each one once it is closed.
 */
package com.welravel.skymovies;

import android.database.Cursor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds registered cursors so that they can be closed together.
 *
 */
public class BaseCallback {
	
    /**
     * Copy-on-write, so closeAll can remove entries while it loops: the loop walks a snapshot.
     */
    private List<Cursor> cursors = new CopyOnWriteArrayList<Cursor>();
	
	public void closeAll() {
    	for (Cursor cursor : cursors) {
    		synchronized (cursor) {
                cursor.close();
			}
    		cursors.remove(cursor);
    	}
	}

	public void register(Cursor cursor) {
		cursors.add(cursor);
	}

}
