package com.welravel.skymovies.media.auth.token;

/**
 * Receives the identity token that SpsIdentityProvider resolves.
 */
public interface TokenListener {
    void onTokenReceived(String token);
}
