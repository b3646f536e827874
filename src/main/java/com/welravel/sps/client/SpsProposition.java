package com.welravel.sps.client;

/**
 * Indicates the proposition of the device for identification purposes.
 */
public enum SpsProposition {
    /**
     * Each value string equals its constant's name, so getValue() and name() agree.
     */
    SKYPLUS("SKYPLUS"),
    SKYGO("SKYGO"),
    NOWTV("NOWTV"),
    SKYMOVIES("SKYMOVIES"),
    SKYSPORTS("SKYSPORTS"),
    SKYKIDS("SKYKIDS");

    private String mValue;

    SpsProposition(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
