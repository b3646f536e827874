/*
 * Background check behind ContentSuppressionManager.isItemSuppressed, reading the manager's
 * catalog through two id-only queries.
 */
package com.welravel.skymovies.contentsuppression;

import android.database.Cursor;
import android.os.AsyncTask;

class SuppressionCheckTask extends AsyncTask<Void, Void, Boolean> {
    final long itemId;
    final ContentSuppressionManager manager;

    SuppressionCheckTask(ContentSuppressionManager manager, long itemId) {
        this.manager = manager;
        this.itemId = itemId;
    }

    // The item counts as suppressed when it is in the full set but missing from the filtered set.
    protected Boolean doInBackground(Void... params) {
        boolean match = false;
        Cursor cursor = this.manager.catalog.queryUnsuppressed(new String[]{"_id"});
        int index = cursor.getColumnIndex("_id");
        boolean allContain = false;
        // Linear scan that stops at the first matching id; an item absent here is never suppressed
        // and skips the second query.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(index);
            if (this.itemId == id) {
                allContain = true;
                break;
            }
        }
        // Closed before the variable is reused for the second cursor.
        cursor.close();
        if (allContain) {
            cursor = this.manager.catalog.queryWithSuppression(new String[]{"_id"});
            index = cursor.getColumnIndex("_id");
            boolean inFiltered = false;
            while (cursor.moveToNext()) {
                if (this.itemId == cursor.getLong(index)) {
                    inFiltered = true;
                    break;
                }
            }
            cursor.close();
            // Example: item 7 present in the first result but not in the second gives true;
            // present in both gives false.
            match = !inFiltered;
        }
        return match;
    }
}
