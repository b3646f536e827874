/*
 * Fetches a user's entitlements over HTTP and turns the result into an EntitlementsResponse.
 * fetchEntitlements opens the connection and asks RequestSigner for a date and a signature string.
 * The SkyNative engine turns that string into the X-Signature header. The status code then picks
 * the path: a 200 body goes through Gson with an expiry time attached, a 403 body is read for its
 * error code, and other codes, URL faults and I/O faults become fixed error values. The connection
 * is disconnected whenever it was opened.
 */
package com.welravel.skymovies.auth;

import android.util.Log;

import com.welravel.security.SkyNative;
import com.welravel.skymovies.auth.EntitlementsResponse.EntitlementsError;
import com.welravel.skymovies.media.common.util.IoUtils;
import com.welravel.skymovies.utils.ConnectivityUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class EntitlementsClient
{
	private static final String	TAG	= EntitlementsClient.class.getSimpleName();

	/**
	 * Handed to RequestSigner.encryptPayload; when it is null the X-Signature header is sent as an
	 * empty string.
	 */
	private SkyNative			skyNative;
	/**
	 * Passed through to SkyNative.getAltHmacValue when the signature header is built.
	 */
	private boolean				secureSigning;

	public EntitlementsClient(final SkyNative skyNative, final boolean secureSigning)
	{
		this.skyNative = skyNative;
		this.secureSigning = secureSigning;
	}

	/**
	 * Maps a JSON body onto EntitlementsResponse and stamps it with the expiry time. Any exception
	 * thrown while parsing, or a null result from Gson, leaves response null, so the fallback
	 * below turns it into InvalidJSON and the caller never receives null.
	 */
	private EntitlementsResponse parseEntitlements(final String json, final long expires)
	{
		EntitlementsResponse response = null;

		try
		{
			final Gson gson = new Gson();

			try
			{
				response = gson.fromJson(json, EntitlementsResponse.class);
				if (response != null)
				{
					response.setExpires(expires);
				}
			}
			catch (final Exception e)
			{
				response = null;
			}
		}
		catch (final Exception e)
		{
			response = null;
		}

		// fall back to an InvalidJSON error when the body could not be parsed
		if (response == null)
		{
			response = new EntitlementsResponse(EntitlementsError.InvalidJSON);
		}

		return response;

	}

	/**
	 * Joins the error stream's lines into one string and reads its integer errorCode field. Code
	 * 88 maps to HMACError and any other code to InvalidData. A missing stream, an unreadable
	 * body, non-JSON text or an absent errorCode all land in the catch, which also gives
	 * InvalidData.
	 */
	private EntitlementsResponse parseErrorBody(final HttpURLConnection connection)
	{
		EntitlementsResponse response = null;

		try
		{
			final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
			String line = "";
			String res = "";
			try
			{
				while ((line = reader.readLine()) != null)
				{
					res += line;
				}
			}
			finally
			{
				// Closed in finally so the stream is released even when reading fails partway.
				reader.close();
			}

			final JSONObject temp = new JSONObject(res);

			final int errorCode = temp.getInt("errorCode");
			if (errorCode == 88)
			{
				response = new EntitlementsResponse(EntitlementsError.HMACError);
			}
			else
			{
				response = new EntitlementsResponse(EntitlementsError.InvalidData);
			}
		}
		catch (final Exception e)
		{
			// fall back to invalid data when the error body cannot be read
			e.printStackTrace();
			response = new EntitlementsResponse(EntitlementsError.InvalidData);
		}
		return response;
	}

	/**
	 * Sends one signed request with the connection's default GET method and never returns null.
	 * Status 200 gives the parsed body, 404 gives InvalidData, 403 gives whatever parseErrorBody
	 * finds, and any other status gives ServerError. A bad URL gives MalformedUrl and an I/O
	 * failure gives NetworkError.
	 */
	public EntitlementsResponse fetchEntitlements(final String destination)
	{
		HttpURLConnection connection = null;

		EntitlementsResponse response = null;
		try
		{
			// A null or malformed destination already fails here with MalformedURLException, which
			// is caught below as MalformedUrl.
			connection = this.openConnection(destination);

			// Built from the same destination, so the path in the signature string matches the
			// path being requested.
			final RequestSigner signer = new RequestSigner(new URL(destination));
			// createHeaders fixes the request time once, so X-Date and the signature string carry
			// the same timestamp.
			final Map<String, String> headers = signer.createHeaders();
			final String signature = headers.get("X-Signature");
			final String date = headers.get("X-Date");
			// Only the signature string is transformed. The header carries the Base64 of the hex
			// that SkyNative returns.
			connection.addRequestProperty("X-Signature", signer.encryptPayload(signature, this.skyNative,
					this.secureSigning));
			connection.addRequestProperty("X-Date", date);
			connection.addRequestProperty("Accept", "application/json");
			// Headers and timeouts (30 seconds each) are all set before the first getResponseCode
			// call, because that call connects and sends the request.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);

			Log.d(TAG, "entitlements response = " + connection.getResponseCode());
			// On 200, a max-age of 600 seconds gives an expiry of now + 600000 ms. A max-age of 0
			// or less gives now + 1800000 ms, the 30-minute default.
			if (connection.getResponseCode() == 200)
			{
				// expiry taken from the response, defaulting to 30 minutes
				final long availabilityExpires = ConnectivityUtils.parseMaxAge(connection, 0L) > 0
						? ConnectivityUtils.parseMaxAge(connection, 0L) * 1000L + System.currentTimeMillis()
						: (30 * 60 * 1000) + System.currentTimeMillis();
				final StringWriter writer = new StringWriter();
				IoUtils.copy(new InputStreamReader(connection.getInputStream()), writer);
				response = parseEntitlements(writer.toString(), availabilityExpires);

			}
			else
			{

				if (connection.getResponseCode() == 404)
				{
					response = new EntitlementsResponse(EntitlementsError.InvalidData);
				}
				else
				if (connection.getResponseCode() == 403)
				{

					// the error body tells whether the hmac key was rejected
					response = this.parseErrorBody(connection);

				}
				else
				{
					// Any other status, such as 500, is reported as a server fault.
					response = new EntitlementsResponse(EntitlementsError.ServerError);
				}
			}
		}
		catch (final MalformedURLException e)
		{
			response = new EntitlementsResponse(EntitlementsError.MalformedUrl);
			e.printStackTrace();
		}
		catch (final IOException e)
		{
			response = new EntitlementsResponse(EntitlementsError.NetworkError);
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and on every caught failure, so the connection is released on all of
			// those paths.
			if (connection != null)
			{
				connection.disconnect();
			}
			if (response == null)
			{
				response = new EntitlementsResponse(EntitlementsError.NetworkError);
			}
		}
		return response;
	}

	/**
	 * Overridable, so a subclass can return its own connection. For a bad destination it throws
	 * MalformedURLException, a subtype of IOException; fetchEntitlements reports this as
	 * MalformedUrl because that catch comes first.
	 */
	protected HttpURLConnection openConnection(final String destination) throws IOException
	{
		final URL url = new URL(destination);
		return (HttpURLConnection) url.openConnection();
	}
}
