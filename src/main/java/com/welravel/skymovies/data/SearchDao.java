/*
 * Category queries over CategoryDao come in two forms: filtered through a content suppression
 * manager and the current session token, or unfiltered. queryDefault asks the filtered query for
 * the id and title columns only. This class takes no callback, so every cursor it returns belongs
 * to the caller.
 */
package com.welravel.skymovies.data;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.storage.SecureStorage;

public class SearchDao {
    private CategoryDao model;

    public SearchDao(Context context) {
        this.model = new CategoryDao(context);
    }

    public Cursor queryDefault() {
        String[] mProjection = new String[]{
                "_id",
                "title"
        };
        return queryWithSuppression(mProjection);
    }

    public Cursor queryCategoryById(long id) {
        return model.queryCategoryById(id);
    }

    public Cursor queryWithSuppression(String[] mProjection) {
        final StreamingApplication instance = SkyApplication.getInstance();
        // A new manager, including a new SearchDao, is built on every call from the application
        // instance, not from the constructor's context.
        final ContentSuppressionManager contentSuppressionManager = new ContentSuppressionManager(
                new SecureStorage(instance),
                new SearchDao(instance),
                new CategoryDao(instance));

        SkyApplication app = (SkyApplication) SkyApplication.getInstance();
        LoginDetails loginDetails = app.getLoginDetails();
        // The token is null when there are no login details or no session token, and the category
        // query receives that null as-is.
        String ssoToken = loginDetails != null && loginDetails.hasSessionToken() ? loginDetails.sessionToken : null;
        return model.queryFilteredCategories(mProjection, contentSuppressionManager, ssoToken);
    }

    public Cursor queryMovieCategoryTitles(long movieId) {
        return model.queryMovieCategoryTitles(movieId);
    }

    public Cursor queryUnsuppressed(String[] projection) {
        // Passes null for both the manager and the token, the two arguments that
        // queryWithSuppression fills in.
        return model.queryFilteredCategories(projection, null, null);
    }
}
