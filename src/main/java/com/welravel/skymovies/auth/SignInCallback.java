package com.welravel.skymovies.auth;

/**
 * Told by the sign-in page once it has handed back the customer id and the OAuth token.
 */
public interface SignInCallback {

    void onCredentialsReceived(String customerId, String token);
}
