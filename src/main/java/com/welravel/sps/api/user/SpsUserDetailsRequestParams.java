package com.welravel.sps.api.user;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

/**
 * Header fields required by the User Details endpoint
 *
 */
public class SpsUserDetailsRequestParams extends SpsRequestParams {
	/**
	 * The endpoint of User details endpoint
	 */
	public static final String USER_DETAILS_URL = "/auth/users/me";
	/**
	 * Content type vendor for User Details
	 */
	public static final String USER_DETAILS_CONTENT_TYPE = "vnd.userinfo.v1";
	
	public static final String TAG = "USER_DETAILS";
	/**
	 * All Header for User detailes endpoint
	 * 
	 * @param context
	 *            the SPS context
	 */
	public SpsUserDetailsRequestParams(final SpsContext context) {
		super(context);
		// Every request built here is a GET to /auth/users/me, version 1.0, with the user-info
		// content type. The context is passed only to the superclass.
		withMethod("GET").withUrl(USER_DETAILS_URL)
		        .withVersion("1.0").withContentType(USER_DETAILS_CONTENT_TYPE);
	}

}
