/*
 * Search kinds; trackSearch sends the label with the user id as eVar31 and prop12.
 */
package com.welravel.skymovies.analytics;

public enum SearchType {
    EXACT("exact"),
    FUZZY("fuzzy"),
    SUGGESTED("suggested");

    private String label;

    SearchType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
