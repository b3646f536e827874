/*
 * Builds the parameters for one request that updates the status of several download transactions
 * at once. The constructor sets a PUT to a single fixed URL, with no transaction id in the path,
 * and attaches the caller's payload together with the batch content type.
 */
package com.welravel.sps.api.downloads.batch;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

/**
 * Helper class to build batch update download request parameters.
 *
 */
public class SpsBatchUpdateDLRequestParams extends SpsRequestParams {

    public static final String TAG = "BATCH_DELETE";

    public static final String BATCH_UPDATE_DOWNLOAD_CONTENT_TYPE = "vnd.updatetransactions.v1";

    public static final String BATCH_UPDATE_DOWNLOAD_URL = "/download/transactions";

    public SpsBatchUpdateDLRequestParams(SpsBatchUpdateDLRequestPayload payload, SpsContext context) {
        super(context);
        // Every setting is fixed here, so only the payload, which lists the transaction ids and
        // statuses, changes from one batch call to the next.
        withMethod("PUT")
                .withUrl(BATCH_UPDATE_DOWNLOAD_URL)
                .withVersion("1.0")
                .withPayload(payload)
                .withContentType(BATCH_UPDATE_DOWNLOAD_CONTENT_TYPE);

    }
}
