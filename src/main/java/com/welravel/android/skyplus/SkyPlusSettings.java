package com.welravel.android.skyplus;

import android.content.res.Resources;

/**
 * Settings of the TV guide component. The app sets the guide service configuration URL from its
 * own configuration; Bootstrap sets isTablet when the guide starts.
 */
public class SkyPlusSettings {
    public static boolean isTablet;
    public static String tvGuideConfigUrl;

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
