/*
 * Screen modules where a hit starts. MovieTracker puts their labels into section paths, so they
 * show up in page names and hierarchy levels.
 */
package com.welravel.skymovies.analytics;

public enum ModuleType {
    GUIDE("guide"),
    MOVIE_CARD("card"),
    MOVIE_CARD_DETAIL("detail"),
    NOW_NEXT("now next"),
    TV_GUIDE("tv grid"),
    CHANNEL_LISTING("channel listing");

    private String label;

    ModuleType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
