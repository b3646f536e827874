/*
 * Holds an entitlements result in one of two forms. One is the set of fields Gson fills from a
 * JSON body (HD flag, territories, server error code and message). The other is a local error set
 * through the single-argument constructor when no usable body arrived. getError merges the two: it
 * prefers the local error and otherwise turns a non-zero server code into ServerError. expires is
 * set afterwards by the client.
 */
package com.welravel.skymovies.auth;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EntitlementsResponse
{
	private static final int				OAUTH_TOKEN_EXPIRED_ERROR	= 62;

	@SerializedName("hasHD")
	private boolean							hasHD;

	@SerializedName("territories")
	private List<String>					territories;

	@SerializedName("errorCode")
	private long							errorCode;

	@SerializedName("message")
	private String							message;

	private EntitlementsError				error;

	private long							expires;

	/**
	 * Error-only instance: territories stays null here, unlike with the no-argument constructor.
	 */
	public EntitlementsResponse(final EntitlementsError error)
	{
		this.error = error;
	}


	/**
	 * The constructor Gson uses when deserialising; the empty list remains when the body has no
	 * territories field.
	 */
	public EntitlementsResponse()
	{
		this.territories = new ArrayList<String>();
	}


	// A non-zero error code from the server counts as a server error
	public EntitlementsError getError()
	{
		// Returns null when there is no error; a local error always takes precedence over the
		// server code.
		EntitlementsError errorType = null;

		if (this.error != null)
		{
			errorType = this.error;
		}
		else
		{
			if (this.errorCode != 0)
			{
				errorType = EntitlementsError.ServerError;
			}
		}

		return errorType;
	}


	public long getErrorCode()
	{
		return this.errorCode;
	}


	public long getExpires()
	{
		return this.expires;
	}


	public String getMessage()
	{
		return this.message;
	}


	public List<String> getTerritories()
	{
		return this.territories;
	}


	public boolean hasError()
	{
		return (getError() != null);
	}


	public boolean hasHD()
	{
		return this.hasHD;
	}


	/**
	 * Checks only the raw server code, so code 62 makes this true while getError reports the same
	 * case as ServerError.
	 */
	public boolean hasTokenExpired()
	{
		return (this.errorCode == OAUTH_TOKEN_EXPIRED_ERROR);
	}


	public void setErrorCode(final long errorCode)
	{
		this.errorCode = errorCode;
	}


	/**
	 * Milliseconds since the epoch; EntitlementsClient derives it from max-age or a 30-minute
	 * default.
	 */
	public void setExpires(final long expires)
	{
		this.expires = expires;
	}


	public void setHasHD(final boolean hasHD)
	{
		this.hasHD = hasHD;
	}


	public void setMessage(final String message)
	{
		this.message = message;
	}


	public void setTerritories(final List<String> territories)
	{
		this.territories = territories;
	}


	public enum EntitlementsError
	{
		MalformedUrl, InvalidJSON, InvalidData, NetworkError, ServerError, HMACError
	}

}
