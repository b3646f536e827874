/*
 * Three failure kinds for the OAuth sign-in flow: a missing token, a token that failed to parse,
 * and a web view error.
 */
package com.welravel.skymovies.auth;

public enum OAuthError
{
	OAuthTokenMissing, OAuthTokenParseFailure, WebViewError
}
