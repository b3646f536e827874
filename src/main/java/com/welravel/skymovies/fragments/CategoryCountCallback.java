/*
 * Receives per-name counts from an `ActorsLoaderTask` and rebuilds the owning fragment's actors
 * row, with one label per name, flagged when its count is above one.
 */
package com.welravel.skymovies.fragments;

import android.widget.LinearLayout;

import com.welravel.skymovies.tasks.ActorsLoaderTask;
import com.welravel.skymovies.tasks.GenreCountCallback;

import java.util.HashMap;

class CategoryCountCallback implements GenreCountCallback {
    final CardDetailFragment owner;
    final ActorsLoaderTask request;
    final String[] names;

    CategoryCountCallback(CardDetailFragment cardDetailFragment, ActorsLoaderTask task, final String[] labels) {
        owner = cardDetailFragment;
        request = task;
        names = labels;
    }

    @Override
    public void onCountsLoaded(HashMap<String, Integer> result) {
        // The finished task leaves the owner's task list even when nothing is drawn: for a missing
        // layout, a null result, no names or a detached fragment.
        owner.loaderTasks.remove(request);
        if (owner.actorsLayout != null && result != null && names != null && !owner.isDetached()) {
            owner.actorsLayout.removeAllViews();
            for (String term : names) {
                // Each name must be a key in `result`; a missing key unboxes null and throws
                // `NullPointerException`.
                int count = result.get(term);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                owner.actorsLayout.addView(owner.createLabel(term, count > 1), params);
            }
        }
    }

}
