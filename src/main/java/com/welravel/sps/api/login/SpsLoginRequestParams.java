/*
 * Builds the login request: a POST of the login payload to the tokens path, with version 1.0 and
 * the login content type. getToken is overridden to return null, so this request supplies no token
 * of its own.
 */
package com.welravel.sps.api.login;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

public class SpsLoginRequestParams extends SpsRequestParams {

    public static final String TAG = "LOGIN";

    public static final String LOGIN_URL = "/auth/tokens";
    public static final String LOGIN_CONTENT_TYPE = "vnd.tokens.v1";

    public SpsLoginRequestParams(SpsLoginRequestPayload payload, SpsContext context) {
        super(context);
        super.withMethod("POST")
                .withUrl(LOGIN_URL)
                .withVersion("1.0")
                .withContentType(LOGIN_CONTENT_TYPE)
                .withPayload(payload);
    }

    @Override
    protected String getToken() {
        return null;
    }
}
