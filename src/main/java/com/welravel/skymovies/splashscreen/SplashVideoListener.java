/*
 * Callbacks that receive the SplashVideoView when its video is ready and when it completes.
 */
package com.welravel.skymovies.splashscreen;

public interface SplashVideoListener {
    void onVideoReady(SplashVideoView videoView);
    void onVideoComplete(SplashVideoView videoView);
}
