/*
 * Section labels sent as the category and added to the end of page names, for example "/match
 * detail".
 */
package com.welravel.skymovies.analytics;

public enum PageSection {
    HOME("section home"),
    MATCH_DETAIL("match detail"),
    MATCH_INFO("match info"),
    VIDEO("video"),
    VIDEO_DETAILS("video details"),
    SEARCH("search");

    private String label;

    PageSection(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
