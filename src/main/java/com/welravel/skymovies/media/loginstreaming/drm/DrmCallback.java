/*
 * Callbacks through which the DRM classes report activation, initialization, playback readiness,
 * rooted devices and errors.
 */
package com.welravel.skymovies.media.loginstreaming.drm;

public interface DrmCallback {

    void onPlaybackReady(String videoUrl);
    void onError(String message);
    void onDeviceRooted();
    void onInitialized(int status, String statusMsg);
    void onActivated();
    void onMessage(String message);
}
