package com.welravel.skymovies.spslibrary;

/**
 * Callback for when the SPS library is ready to use.
 */
public interface SpsEventListener {
    void onSpsReady();
}
