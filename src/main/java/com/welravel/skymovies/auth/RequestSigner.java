/*
 * Builds the string that is signed for each request, plus the helpers that turn a signature into a
 * header value. createHeaders stamps the current time and returns it as X-Date. Alongside it goes
 * a newline-joined string of method, URL path, content type, a key, the same date and an MD5 of
 * the body. The key is one of two embedded encoded values decoded through the application's
 * SkyNative engine and chosen by offline mode; with no application instance, the raw primary value
 * is used. encryptPayload then passes the string to SkyNative and Base64-encodes the hex it
 * returns.
 */
package com.welravel.skymovies.auth;

import android.util.Base64;

import com.welravel.security.SkyNative;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;

import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RequestSigner
{
	/**
	 * Kept encoded; getSignatureKey reads it through SkyNative.decodeValue, or uses it as it
	 * stands when no application instance exists.
	 */
	public final static String	primaryKey	= "s8SoI3kMhSA5hBymIf51Lz6+57nJWbOP/oyrd7r9xc6xmLr6T5xg727NWURACwUuv3zAOI1U2HZn"
													+ "U4G/zV3eDR8g0riPRQzIAKo+VXcLp05LjshaqiNu5n0s+v6GoqoO4zb9QCco+nfGRlzadMs1QHhG"
													+ "SX4BPeeucY3DcBfMTUN1pkuBXaYv2QV7rzedN4BkFLuOwVzuXTe+f3NicBm9szIExaZtMEABDKzv"
													+ "YIB+ChqMJMzFqRMqg6XVe9ZLA1B/p1SqXnHDX/CCmWseDpDT3H2jaigOrDNvitv+bOOqCG+Jk6d8"
													+ "TnW88lP8n1hCk59Pqx2tiG7hqMXMCWXtBCU5T1q6OdOc6fzd8SFOxtVnlovPTj19gVTls5DaLEXO"
													+ "YbcnapBMFIRmjxey/yQT2ulhINcDB/zGKEN2kpm2O2jbusrfaWpj60cV1AOVLh00lmQ1NAyo37Iz"
													+ "O2bPFSPodJQ3jCCldL6UVuiyAJmNEYejhXGBBPYErjblCyMvZD+kgvWU6IWvL2J+7+r4Zqx5qYyh"
													+ "W9rLEQKkGsrwDiq3VjCTt0VnJ5mP0cq1Bx0HX3dLRrSa6iPWxjar/GPJcJzB/9i5Im730cErJMrd"
													+ "1VyrYAmVgBIqdivZGzmgTmH3TiGqn9yNQf+IMWGybnZ9pA6MQijB5JYZwPR0u3k+T8XZB8+N1g0=";

	public final static String	secondaryKey	= "immYhhgt2sSFESj7dIraZI39llvYWb2RedW7d25suC9mXogL4aNLUC/3EemwfMsKRzIgy3jAqlNW"
													+ "aCri3flOpwpzGA5yQ4Rlpxi97cfQj5Cht8bPiNafk7AmFbTH1hYGRoVwt+8rydiOL4J20VquEmWc"
													+ "iS0ccDE6giNhlQOkkq+z7edRf9KQLbyzkbFw6uU1Y20mpxovhtcgSrLaBNEF7S9R7t8CTe4wb9kj"
													+ "eBFWzYa4QmXAq/wWaFlhX1oZQcwchYfUs0QQytYcWU6Siu9IdueUqSC/NYndCohNm8H5C0dgx6li"
													+ "z9Z0JgcX2jDW4R1rwKm6Ch2TIXXGF/2Xq3A/0qnfJC68HlTyHnzX4h8F2iGpQ9CbrUeqwKMEs+g+"
													+ "aFpvnWzh5axTEWWc+ojq1xxipcrMnMHEikXnD/1gK5s4pUzEwd6NJZRVZevt8pPW8/MCczMyxyAI"
													+ "rF2/pZcS8Q+TqPQK9SFtAaAm4IsmCtfwTYr/VqezHCDGc/6iKzvDPo/G8W66yL3H5oPX+Pv/As9o"
													+ "b4N19g+wzpEizQ4GpSGLE2vnbhpsjfBY2LkyeJK+MIWxEV2YXXAIJidsgg47eLmOQHRVGu7/euP4"
													+ "njXxkxlJydg/xh8XGvYRNKXqEA+QElQEOt3wfsoQsHvUvZJYimJeDDui+soUTLXB+Ck61nwfMGw=";

	private URL					url;
	/**
	 * Never changed after construction, so every signature names GET and hashes an empty body.
	 */
	private HttpMethod			httpMethod	= HttpMethod.GET;
	/**
	 * Set by createHeaders; formatDate and buildSignatureString need it, so createHeaders must be
	 * called before either of them.
	 */
	private Date				requestDate;
	private String				requestBody;

	public RequestSigner(final URL url)
	{
		super();
		this.url = url;
	}

	/**
	 * For a GET of a URL whose path is /a/b, the result is GET, /a/b, an empty content-type line,
	 * the key, the date and the body hash, each followed by a newline, including the last.
	 */
	private String buildSignatureString()
	{
		return getMethodName() + "\n" + getPath() + "\n" + getContentType() + "\n" + getSignatureKey() + "\n"
				+ formatDate() + "\n" + computeBodyHash() + "\n";
	}

	/**
	 * GET hashes the empty string; any other method hashes requestBody.
	 */
	private String computeBodyHash()
	{
		String body = null;

		if (this.httpMethod == HttpMethod.GET)
		{
			body = md5Hex("");
		}
		else
		{
			body = md5Hex(this.requestBody);
		}

		return body;
	}

	private String getSignatureKey()
	{
		final StreamingApplication app = StreamingApplication.getInstance();
		String keyUsed;

		// Without an application instance, the still-encoded primary value goes into the signature
		// as it stands.
		if (app == null)
		{
			keyUsed = primaryKey;
		}
		else
		{
			final SkyNative cryptoEngine = app.getSkyNative();

			final boolean offline = app.isOfflineMode();

			// Offline mode selects the primary value and online mode the secondary one.
			if (offline)
			{
				keyUsed = cryptoEngine.decodeValue(primaryKey);
			}
			else
			{
				keyUsed = cryptoEngine.decodeValue(secondaryKey);
			}
		}

		return keyUsed;
	}

	private String getContentType()
	{
		return "";
	}

	/**
	 * Only the path is signed, without the query, so /v1/x?t=1 signs as /v1/x.
	 */
	private String getPath()
	{
		return this.url.getPath();
	}

	private String getMethodName()
	{
		return this.httpMethod == HttpMethod.GET ? "GET" : "POST";
	}

	private String formatDate()
	{
		// The fixed UK locale keeps English day and month names on any device; z prints the short
		// name of the default time zone.
		final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.UK);
		final String formattedDate = format.format(this.requestDate);
		return formattedDate;
	}

	/**
	 * Returns lowercase hex with no leading-zero padding, so a digest whose first byte is below
	 * 0x10 yields fewer than 32 digits. It returns null if MD5 is unavailable.
	 */
	public String md5Hex(final String in)
	{
		MessageDigest digest = null;
		String digestString = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
			digest.update(in.getBytes(), 0, in.length());
			final BigInteger bigInt = new BigInteger(1, digest.digest());
			digestString = bigInt.toString(16);
		}
		catch (final NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return digestString;
	}

	public String encryptPayload(final String payload, final SkyNative secureStorage, final boolean secureSigning)
	{
		String stringToIncludeInHeader = "";

		// Without an engine the header value stays empty. Otherwise the hex result is turned into
		// bytes and Base64-encoded on one line.
		if (secureStorage != null)
		{
			final String encryptedHex = secureStorage.getAltHmacValue(payload, secureSigning);
			stringToIncludeInHeader = encodeBase64(encryptedHex);
		}

		return stringToIncludeInHeader;
	}

	public Map<String, String> createHeaders()
	{
		final Map<String, String> headers = new HashMap<String, String>();
		// The date is taken once and shared by X-Date and the signature string, so both show the
		// same second.
		this.requestDate = new Date();
		headers.put("X-Date", formatDate());
		headers.put("X-Signature", buildSignatureString());
		return headers;
	}

	protected String encodeBase64(final String input)
	{
		return Base64.encodeToString(hexToBytes(input), Base64.NO_WRAP);
	}

	/**
	 * Reads two hex digits per byte, so "1aff" gives the bytes 0x1a and 0xff. The input must have
	 * an even length, and each character must be a hex digit.
	 */
	protected byte[] hexToBytes(final String hex)
	{
		final int len = hex.length();
		final byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2)
		{
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
		}
		return data;
	}

}
