/*
 * Lists the providers, each carrying the string that getValue returns; two constants carry a value
 * other than their own name.
 */
package com.welravel.sps.client;

/**
 * Providers supported by the SPS API.
 */
public enum SpsProvider {
    SKY("SKY"),
    NOWTV("NOWTV"),
    VIRGIN("DzbEJIBv"),
    UPC("ewr7834u");

    private String mValue;

    SpsProvider(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
