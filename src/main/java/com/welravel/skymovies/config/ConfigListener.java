/*
 * Callbacks reporting which of three outcomes a configuration fetch reached.
 */
package com.welravel.skymovies.config;

public interface ConfigListener {
    void onConfigLoaded(SkyMoviesConfigModel skyMoviesConfigModel);

    void onConfigUnavailable();

    void onUpdateRequired();
}
