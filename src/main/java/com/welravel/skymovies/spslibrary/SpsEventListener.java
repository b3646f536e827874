package com.welravel.skymovies.spslibrary;

/**
 * Callback for when playback ends.
 */
public interface SpsEventListener {
    void onPlaybackEnded();
}
