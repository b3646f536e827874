package com.welravel.skymovies.adapters;

import android.widget.TextView;

import com.welravel.skymovies.views.asyncimgview.AsyncImageView;

/**
 * The tag of one movie grid cell: its views and the title of the movie it shows.
 */
public class MovieGridItem {
    final AsyncImageView image;
    final TextView titleView;
    /**
     * The adapter generation the cell was built in; a forced reload starts a new one.
     */
    int generation;
    private String title;

    MovieGridItem(AsyncImageView image, TextView titleView) {
        this.image = image;
        this.titleView = titleView;
    }

    void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * The title of the movie in the cell; the grid reports it as the name of the selection.
     */
    public String getCategoryName() {
        return title;
    }
}
