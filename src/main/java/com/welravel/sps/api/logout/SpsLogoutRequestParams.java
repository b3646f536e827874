/*
 * Builds a DELETE on the same tokens path as login, set apart by its destroy-token content type
 * and sending no payload.
 */
package com.welravel.sps.api.logout;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

public class SpsLogoutRequestParams extends SpsRequestParams {
    public static final String TAG = "LOGOUT";

    public static final String LOGOUT_URL = "/auth/tokens";
    public static final String LOGOUT_CONTENT_TYPE = "vnd.destroytoken.v1";

    public SpsLogoutRequestParams(SpsContext context) {
        super(context);
        withMethod("DELETE")
                .withUrl(LOGOUT_URL)
                .withVersion("1.0")
                .withContentType(LOGOUT_CONTENT_TYPE);
    }
}
