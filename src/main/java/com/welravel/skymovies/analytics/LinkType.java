/*
 * Link hit kinds; the one-letter label is passed to trackLink as the link type.
 */
package com.welravel.skymovies.analytics;

public enum LinkType {
    CUSTOM("c"),
    DOWNLOAD("d"),
    EXIT("e");

    private String label;

    LinkType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
