package com.welravel.skymovies.views;

import android.view.View;

/**
 * Callback for single-clicking on grid view items.
 */
public interface ItemClickListener {

    /**
     * Invoked when a cell is clicked on the grid view.
     * 
     * @param view
     *            The view clicked.
     * @param position
     *            The position of the clicked cell.
     */
    void onItemClick(ScrollableGridView parent, View view, int position, long id);
}
