/*
 * Builds the GET request for a download initialisation token, with the protection type's enum name
 * placed as the last path segment.
 */
package com.welravel.sps.api.downloads.inittoken;

import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

public class SpsGetInitTokenDLRequestParams extends SpsRequestParams {

    public static final String GET_INIT_TOKEN_URL = "/download/initialisation-token/%s";
    public static final String GET_INIT_TOKEN_CONTENT_TYPE = "vnd.initialisationtoken.v1";
    public static final String TAG = "GET_INIT_TOKEN_DOWNLOAD";

    /**
     * Constructor for the request params an sps download
     *
     * @param protectionType to be provided
     */
    public SpsGetInitTokenDLRequestParams(final SpsProtectionType protectionType, final SpsContext context) {
        super(context);
        // The %s is replaced with protectionType.name(), so a constant named X gives
        // "/download/initialisation-token/X". A null protection type throws NullPointerException
        // before any request settings are applied.
        withMethod("GET").withUrl(String.format(GET_INIT_TOKEN_URL, protectionType.name())).withVersion("1.0").withContentType(GET_INIT_TOKEN_CONTENT_TYPE);
    }
}
