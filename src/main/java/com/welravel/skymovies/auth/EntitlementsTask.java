/*
 * Runs an entitlements fetch on an AsyncTask background thread and hands the result to an optional
 * callback on the main thread. The request URL is built once, in the constructor, from the app
 * config and the stored session. doInBackground then creates an EntitlementsClient with the
 * application's SkyNative engine and offline flag, and onPostExecute forwards the result to the
 * callback. Arguments passed to execute are not used by the fetch.
 */
package com.welravel.skymovies.auth;

import android.content.Context;
import android.os.AsyncTask;

import com.welravel.security.SkyNative;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;

public class EntitlementsTask extends AsyncTask<String, Integer, EntitlementsResponse>
{
	private EntitlementsCallback	callback;
	private String					entitlementsUrl;

	public EntitlementsTask(final Context contex)
	{
		this(contex, null);
	}

	public EntitlementsTask(final Context contex,
			final EntitlementsCallback callback)
	{
		// Built on the constructing thread. A valid stored session must exist at this point,
		// because its fields are read without a null check.
		this.entitlementsUrl = buildEntitlementsUrl(contex);
		this.callback = callback;
	}

	protected EntitlementsResponse fetchInBackground(final String... args)
	{
		final StreamingApplication app = StreamingApplication.getInstance();
		final SkyNative engine = app.getSkyNative();
		// Offline mode decides the secureSigning flag that reaches the HMAC call.
		final boolean secureSigning = app.isOfflineMode();

		final EntitlementsClient client = new EntitlementsClient(engine,
				secureSigning);
		// A null URL, which applies to session-token logins, makes the client return a
		// MalformedUrl response instead of performing a request.
		return client.fetchEntitlements(this.entitlementsUrl);
	}

	public String buildEntitlementsUrl(final Context context)
	{
		final StreamingApplication app = (StreamingApplication) context.getApplicationContext();
		final SkyMoviesConfigModel config = app.getConfigManager().getConfig();
		final SessionManager sessionManager = new SessionManager(context);
		final LoginDetails loginDetails = sessionManager.getValidSession();
		// Null when the session has a (wholesale provider's) session token; otherwise the
		// placeholder is replaced with the OAuth token.
		return (loginDetails.hasSessionToken() == true) ? (null) : (config.configUrl.skyEntitlementsRequestUrl
				.replace("__OAUTH_TOKEN__", loginDetails.tokenId));
	}

	protected void deliverResult(final EntitlementsResponse entitlementsResponse)
	{
		super.onPostExecute(entitlementsResponse);
		if (this.callback != null)
		{
			// Reached from onPostExecute, so the callback runs on the main thread; with no
			// callback the result is simply dropped.
			this.callback.onEntitlementsReceived(entitlementsResponse);
		}
	}

	@Override
	protected EntitlementsResponse doInBackground(final String... args)
	{
		return fetchInBackground(args);
	}

	@Override
	protected void onPostExecute(final EntitlementsResponse result)
	{
		deliverResult(result);
	}
}
