/*
 * Builds the parameters for a request that cancels one download transaction. The constructor puts
 * the transaction id into the URL path, and the payload it attaches carries only the fixed
 * CANCELLED status, so callers give nothing but the id and the context.
 */
package com.welravel.sps.api.downloads.cancel;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

/**
 * Helper class to build cancel download request parameters.
 *
 */
public class SpsCancelDLRequestParams extends SpsRequestParams {

    public static final String TAG = "CANCEL_DOWNLOAD";

    public static final String CANCEL_DOWNLOAD_CONTENT_TYPE = "vnd.updatetransaction.v1";

    public static final String CANCEL_DOWNLOAD_URL = "/download/transactions/%s";

    public SpsCancelDLRequestParams(String mTransactionId, SpsContext mContext) {
        super(mContext);


        SpsCancelDLRequestPayload spsCancelDLRequestPayload = new SpsCancelDLRequestPayload();
        // The id fills the %s slot, so an id of abc123 gives /download/transactions/abc123.
        withMethod("PUT")
                .withUrl(String.format(CANCEL_DOWNLOAD_URL, mTransactionId))
                .withVersion("1.0")
                .withContentType(CANCEL_DOWNLOAD_CONTENT_TYPE)
                .withPayload(spsCancelDLRequestPayload);
    }
}
