/*
 * Screen width and height, and whether a tablet is in landscape.
 */
package com.welravel.android.skyplus.shared.display;

public interface ProportionDimensionService {
    boolean isTabletLandscape();

    int getScreenHeight();

    int getScreenWidth();
}
