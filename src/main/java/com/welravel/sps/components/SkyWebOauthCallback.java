package com.welravel.sps.components;

/**
 * Receives the outcome of the web OAuth flow run by SkyWebOauthHandler.
 */
public interface SkyWebOauthCallback {
    /**
     * method for sps to let client know web oauth failed
     */
    public void onWebOauthError();

    /**
     * Method that tells client token is available
     * extracted by web oauth flow
     *
     * @param token
     */
    public void onTokenAvailable(String token);
}
