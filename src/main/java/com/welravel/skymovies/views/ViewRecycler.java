/*
 * Pools detached views for reuse. recycleView appends each view, so keys rise in recycling order.
 * obtainScrapView removes and returns the view with the lowest key, the oldest one pooled, or
 * returns null when the pool is empty.
 */
package com.welravel.skymovies.views;

import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {

    private SparseArray<View> scrapViews = new SparseArray<View>();

    public View obtainScrapView() {
        View theOne;
        if (scrapViews.size() < 1) {
            theOne = null;
        } else {
            theOne = scrapViews.valueAt(0);
            int theKey = scrapViews.keyAt(0);
            if (theOne != null) {
                scrapViews.delete(theKey);
            }
        }
        return theOne;
    }

    public void recycleView(View view) {
        // Keyed one past the highest key currently held.
        scrapViews.put(scrapViews.size() == 0 ? 0 : scrapViews.keyAt(scrapViews.size() - 1) + 1, view);
    }

    public void clear() {
        scrapViews.clear();
    }
}
