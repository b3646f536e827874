package com.welravel.sps.api.downloads.init;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

public class SpsInitDLRequestParams extends SpsRequestParams {

    public static final String DOWNLOAD_URL = "/download/transactions";
    public static final String DOWNLOAD__CONTENT_TYPE = "vnd.initiatetransaction.v1";
    public static final String TAG = "INIT_DOWNLOAD";

    /**
     * Constructor for the request params an sps download
     *
     * @param payload Sps payload to be encapsulate sps request Param
     *
     */
    public SpsInitDLRequestParams(final SpsInitDLRequestPayload payload, final SpsContext context) {
        super(context);
        // Same path as the transaction list GET. The POST method and this content type mark it as
        // an initiate request.
        withMethod("POST").withUrl(DOWNLOAD_URL).withVersion("1.0").withContentType(DOWNLOAD__CONTENT_TYPE).withPayload(payload);
    }
}
