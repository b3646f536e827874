/*
 * Two guide kinds, taken as a parameter by MovieTracker.trackSearch.
 */
package com.welravel.skymovies.analytics;

public enum GuideType {
    GUIDE, TVGUIDE
}
