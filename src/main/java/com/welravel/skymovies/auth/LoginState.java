/*
 * Three login states: logged in, SSO session expired, and logged out.
 */
package com.welravel.skymovies.auth;

public enum LoginState {
    LoggedIn,
    SSOSessionExpired,
    LoggedOut
}
