/*
 * The two request methods RequestSigner can put into a signature string.
 */
package com.welravel.skymovies.auth;

public enum HttpMethod
{
	GET, POST
}
