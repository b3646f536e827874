package com.welravel.skymovies.media.loginstreaming.blacklist;

/**
 * Reports whether this device is blocked from playback.
 */
public interface BlacklistCheck {
    public boolean isBlocked();
}
