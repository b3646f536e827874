/*
 * Receives the outcome of an entitlements fetch once it has completed.
 */
package com.welravel.skymovies.auth;

public interface EntitlementsCallback
{
	void onEntitlementsReceived(EntitlementsResponse response);
}
