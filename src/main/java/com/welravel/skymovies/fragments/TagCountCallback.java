/*
 * Takes tag counts from a DirectorsLoaderTask and rebuilds the fragment's directors row: one label
 * per tag name, in the given order, linked only when that tag's count is above 1.
 */
package com.welravel.skymovies.fragments;

import android.widget.LinearLayout;

import com.welravel.skymovies.tasks.DirectorsLoaderTask;
import com.welravel.skymovies.tasks.GenreCountCallback;

import java.util.HashMap;

class TagCountCallback implements GenreCountCallback {
    final CardDetailFragment fragment;
    final DirectorsLoaderTask pendingItem;
    final String[] tagNames;

    TagCountCallback(CardDetailFragment fragment, DirectorsLoaderTask directorsLoaderTask, String[] strArr) {
        this.fragment = fragment;
        this.pendingItem = directorsLoaderTask;
        this.tagNames = strArr;
    }

    @Override
    public void onCountsLoaded(HashMap<String, Integer> tagCountsMap) {
        // The task leaves the fragment's pending list first, so it is dropped even when the row is
        // not rebuilt because of a null input or detachment.
        this.fragment.loaderTasks.remove(this.pendingItem);
        if (this.fragment.directorsLayout != null && tagCountsMap != null && this.tagNames != null && !this.fragment.isDetached()) {
            this.fragment.directorsLayout.removeAllViews();
            for (String tagName : this.tagNames) {
                // Every tag name needs an entry in the map, or unboxing null throws. Example:
                // counts {A=3, B=1} give A a link and B plain text. Both -2 values mean
                // WRAP_CONTENT.
                this.fragment.directorsLayout.addView(this.fragment.createLabelWithLink(tagName, tagCountsMap.get(tagName).intValue() > 1), new LinearLayout.LayoutParams(-2, -2));
            }
        }
    }
}
