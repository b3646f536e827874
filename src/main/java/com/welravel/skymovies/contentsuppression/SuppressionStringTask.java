/*
 * Background lookup of a title's category external id through the manager's content data source,
 * run by fetchFromDataSource, which blocks on its result.
 */
package com.welravel.skymovies.contentsuppression;

import android.os.AsyncTask;

class SuppressionStringTask extends AsyncTask<Void, Void, String> {
    final String key;
    final ContentSuppressionManager manager;

    SuppressionStringTask(ContentSuppressionManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    protected String doInBackground(Void... params) {
        return this.manager.contentDataSource.getExternalIdByTitle(this.key);
    }
}
