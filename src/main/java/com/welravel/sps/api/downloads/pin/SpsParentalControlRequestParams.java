/*
 * Builds a fixed GET request, with no payload or query parameters, for the current user's
 * parental-control settings.
 */
package com.welravel.sps.api.downloads.pin;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

public class SpsParentalControlRequestParams extends SpsRequestParams {

    public static final String PARENTAL_CONTROL_URL = "/auth/users/me/parental-control";
    private static final String PARENTAL_CONTROL_CONTENT_TYPE = "vnd.parental-control.v1";

    public SpsParentalControlRequestParams(SpsContext context) {
        super(context);
        withMethod("GET").withUrl(PARENTAL_CONTROL_URL).withVersion("1.0").withContentType(PARENTAL_CONTROL_CONTENT_TYPE);
    }
}
