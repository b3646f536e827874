package com.welravel.skymovies.media.common;

/**
 * How a stream is played. The launchers pass the ordinal as the "stream_mode" extra and the player
 * reads a missing extra as 0, so LINEAR must stay first.
 */
public enum StreamMode {
    LINEAR,
    SVOD
}
