/*
 * A SplashView takes this single no-argument callback through setFinishedListener.
 */
package com.welravel.skymovies.splashscreen;

public interface SplashFinishedListener {
    void onSplashFinished();
}
