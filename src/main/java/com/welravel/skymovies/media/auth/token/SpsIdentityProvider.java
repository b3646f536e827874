package com.welravel.skymovies.media.auth.token;

import android.content.Context;

import com.welravel.skymovies.media.common.util.AppIdResolver;

/**
 * Gives the SPS client its device identity: the stable, non-empty device id of AppIdResolver.
 */
public class SpsIdentityProvider {

    private static final SpsIdentityProvider INSTANCE = new SpsIdentityProvider();

    private SpsIdentityProvider() {
    }

    public static SpsIdentityProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the device id to the listener before returning.
     */
    public void requestToken(TokenListener listener, Context context) {
        listener.onTokenReceived(AppIdResolver.getId());
    }
}
