package com.welravel.skymovies.utils;

import android.content.Context;
import android.content.Intent;

import com.welravel.skymovies.BaseCallback;
import com.welravel.skymovies.data.ShortlistDataSource;

/**
 * Records shortlist changes: writes the movie's shortlist state and tells the screens through the
 * ACTION_SHORTLIST_UPDATED broadcast (SHORTLIST_EXTERNAL_MOVIE_ID, SHORTLIST_ACTION = added).
 */
public class AnalyticsTracker {

    private final Context context;
    private final ShortlistDataSource shortlist;

    /**
     * @param callback the cursor registry the data source reports to; may be null
     */
    public AnalyticsTracker(Context context, BaseCallback callback) {
        this.context = context.getApplicationContext();
        this.shortlist = new ShortlistDataSource(this.context, callback);
    }

    /**
     * Adds the movie to the shortlist or removes it, then broadcasts the change.
     *
     * @param add        true to add, false to remove
     * @param externalId the movie's external id
     * @param title      the movie's title
     * @param genre      the genre filter the change was made under
     * @param category   the category the change was made in
     * @param source     the screen it was made on ("card", "details")
     */
    public void trackShortlist(boolean add, String externalId, String title, String genre, String category, String source) {
        if (add) {
            shortlist.addToShortlist(externalId);
        } else {
            shortlist.removeFromShortlist(externalId);
        }

        Intent intent = new Intent("com.welravel.skymovies.ACTION_SHORTLIST_UPDATED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("SHORTLIST_EXTERNAL_MOVIE_ID", externalId);
        intent.putExtra("SHORTLIST_ACTION", add);
        context.sendBroadcast(intent);
    }
}
