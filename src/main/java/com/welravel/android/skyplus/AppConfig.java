package com.welravel.android.skyplus;

/**
 * Build settings of the guide component.
 */
public class AppConfig {
    /**
     * Listing mode handed to the Listing observer.
     */
    public static int listingMode = 0;
}
