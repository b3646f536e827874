package com.welravel.skymovies.views;

import android.view.View;

/**
 * Callback for long-clicking on grid view items.
 */
public interface ItemLongClickListener {

    /**
     * Invoked when a cell is long clicked in the grid view.
     *
     * @param view
     *            The view long clicked.
     * @param position
     *            The position of the cell long clicked.
     */
    void onItemLongClick(ScrollableGridView parent, View view, int position, long id);
}
