/*
 * Updates the grid fragment's category, title and certificate filters from category and
 * certificate broadcasts, then reloads it through loadMovies. A category broadcast reloads even
 * when the id is unchanged, unless the id is 2000. A certificate broadcast reloads only when the
 * certificate differs from the one already held.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CategoryChangeReceiver extends BroadcastReceiver {
    final MovieGridFragment fragment;

    CategoryChangeReceiver(MovieGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean reload = true;
        String action = intent.getAction();
        if (action.equals("com.welravel.skymovies.ACTION_CATEGORY_CHANGED")) {
            // A broadcast without the id extra reads as category 0.
            long categoryId = intent.getLongExtra("com.welravel.skymovies.EXTRA_CATEGORY_ID", 0);
            String categoryTitle = intent.getStringExtra("com.welravel.skymovies.EXTRA_CATEGORY_NAME");
            // A new id clears the shared forceReload flag and marks the fragment as needing a
            // reload; a repeated id skips both.
            if (categoryId != fragment.categoryId) {
                MovieGridFragment.forceReload = false;
                fragment.needsReload = true;
            }
            fragment.categoryId = categoryId;
            // Category 2000 keeps the stored id but returns before the title update and the
            // reload, so no load runs for it.
            if (categoryId == 2000) {
                return;
            }
            if (!categoryTitle.equals(fragment.category)) {
                fragment.category = categoryTitle;
            }
        } else if (action.equals("com.welravel.skymovies.ACTION_CERTIFICATE_CHANGED")) {
            String certificate = intent.getStringExtra("com.welravel.skymovies.EXTRA_CERTIFICATE");
            if (!certificate.equals(fragment.certificate)) {
                fragment.certificate = certificate;
            } else {
                // A repeated certificate stops the reload.
                reload = false;
            }
        } else {
            return;
        }

        // Any action not matched above has already returned.
        if (reload) fragment.loadMovies();
    }
}
