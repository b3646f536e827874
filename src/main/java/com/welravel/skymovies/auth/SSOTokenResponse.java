/*
 * Holds the result of an SSO token request. It carries either the token, profile id, server error
 * code and message that Gson reads from JSON, or a local error set through the constructor.
 * getError prefers the local error and otherwise reports a non-zero server code as ServerError.
 */
package com.welravel.skymovies.auth;

import com.google.gson.annotations.SerializedName;

public class SSOTokenResponse
{
	/**
	 * Code 62 marks an expired OAuth token for hasTokenExpired, while getError still reports that
	 * case as ServerError.
	 */
	private static final int			OAUTH_TOKEN_EXPIRED_ERROR	= 62;

	@SerializedName("token")
	private String						token;

	@SerializedName("profileid")
	private String						profileId;

	@SerializedName("errorCode")
	private long						errorCode;

	@SerializedName("message")
	private String						message;

	private SSOTokenRequestError		error;

	private long						expires;

	/**
	 * The only constructor; it sets the error alone and leaves token and profile id null.
	 */
	public SSOTokenResponse(final SSOTokenRequestError error)
	{
		this.error = error;
	}


	// A non-zero error code from the server counts as a server error
	public SSOTokenRequestError getError()
	{
		SSOTokenRequestError errorType = null;

		if (this.error != null)
		{
			errorType = this.error;
		}
		else
		{
			if (this.errorCode != 0)
			{
				errorType = SSOTokenRequestError.ServerError;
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

	public String getProfileId()
	{
		return this.profileId;
	}

	public String getToken()
	{
		return this.token;
	}


	public boolean hasError()
	{
		return (getError() != null);
	}


	public boolean hasTokenExpired()
	{
		return (this.errorCode == OAUTH_TOKEN_EXPIRED_ERROR);
	}


	public void setErrorCode(final long errorCode)
	{
		this.errorCode = errorCode;
	}


	public void setExpires(final long expires)
	{
		this.expires = expires;
	}


	public void setMessage(final String message)
	{
		this.message = message;
	}


	public enum SSOTokenRequestError
	{
		MalformedUrl, InvalidJSON, InvalidData, NetworkError, ServerError, HMACError
	}

}
