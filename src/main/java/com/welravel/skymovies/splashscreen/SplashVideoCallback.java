package com.welravel.skymovies.splashscreen;

import android.view.View;

/**
 * Forwards video events to the DynamicSplashView listener, which must be set before any video
 * reports. Success and failure both end the splash.
 */
class SplashVideoCallback implements SplashVideoListener {

    final DynamicSplashView splashView;

    SplashVideoCallback(final DynamicSplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onVideoReady(final SplashVideoView videoView) {
        // Trigger the listener that the splashView has finished.
        splashView.listener.onSplashFinished();
    }

    @Override
    public void onVideoComplete(final SplashVideoView videoView) {
        // Hide the video.
        videoView.setVisibility ( View.GONE );

        // Trigger the listener that the splashView has finished.
        splashView.listener.onSplashFinished();
    }
}
