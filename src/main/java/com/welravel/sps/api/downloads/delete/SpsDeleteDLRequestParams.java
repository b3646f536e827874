/*
 * Builds the parameters for a DELETE request on one download transaction, with its id put into the
 * same path pattern the cancel request uses. No payload is attached; only the method and content
 * type set this request apart from a cancel.
 */
package com.welravel.sps.api.downloads.delete;

import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;

/**
 * Helper class to build delete download request parameters.
 *
 */
public class SpsDeleteDLRequestParams extends SpsRequestParams {

    public static final String TAG = "DELETE_DOWNOAD";

    public static final String DELETE_DOWNLOAD_CONTENT_TYPE = "vnd.deletetransaction.v1";

    public static final String DELETE_DOWNLOAD_URL = "/download/transactions/%s";
	
	public SpsDeleteDLRequestParams(String transactionId, SpsContext mContext) {
		super(mContext);

		// The id fills the %s slot, so an id of abc123 gives /download/transactions/abc123.
		withMethod("DELETE")
                .withUrl(String.format(DELETE_DOWNLOAD_URL, transactionId))
                .withVersion("1.0")
                .withContentType(DELETE_DOWNLOAD_CONTENT_TYPE);

	}

}
