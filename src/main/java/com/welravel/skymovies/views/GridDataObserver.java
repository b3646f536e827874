/*
 * Keeps a grid's item count in step with its adapter. On a change it records the old and new
 * counts, recycles all child views when the count differs, and requests a layout. On invalidation
 * it sets the count to zero and drops every child and scrap view.
 */
package com.welravel.skymovies.views;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

/**
 * Observes the adapter to see when the underlying data may have changed.
 *
 */
class GridDataObserver extends DataSetObserver {

    final ScrollableGridView grid;

    GridDataObserver(ScrollableGridView grid) {
        super();
        this.grid = grid;
    }

    @Override
    public void onChanged() {
        grid.previousItemCount = grid.itemCount;
        BaseAdapter adapter = grid.getAdapter();
        grid.itemCount = adapter.getCount();
        if (grid.previousItemCount != grid.itemCount) {
            grid.recycleAllViews();
        }
        grid.requestLayout();
    }

    @Override
    public void onInvalidated() {
        grid.previousItemCount = grid.itemCount;
        grid.itemCount = 0;
        grid.resetViews();
    }
}
