/*
 * The event kinds AnalyticsTracker appends to events, each with the label that is sent.
 */
package com.welravel.skymovies.analytics;

public enum EventType {
    PAGE_VIEW("event1"),
    SEARCH("event15");
    private String label;

    EventType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
