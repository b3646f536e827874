/*
 * Builds the GET request that lists download transactions, optionally filtered by a download
 * status and by how many days ago transactions changed. The constructor stores both filters first
 * and then calls withUrl. Because withUrl is overridden, the base path is passed through
 * getParameterisedUrl, which appends a query string built from whichever filters are non-null.
 */
package com.welravel.sps.api.downloads.get;

import com.welravel.sps.api.downloads.SpsDownloadStatus;
import com.welravel.sps.client.SpsContext;
import com.welravel.sps.network.header.SpsRequestParams;
import com.google.gson.internal.LinkedHashTreeMap;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SpsGetDLRequestParams extends SpsRequestParams {

    public static final String GET_DL_URL = "/download/transactions";
    static final String GET_DOWNLOADS_CONTENT_TYPE = "vnd.transactions.v1";
    
    private static final String STATUS_QUERY_PARAMETER_NAME = "status";
    private static final String NUMBER_OF_DAYS_SINCE_MODIFIED_QUERY_PARAMETER_NAME = "numberOfDaysSinceModified";

    /**
     * Null means the status filter is left out of the query; otherwise the enum constant's name()
     * is sent.
     */
    SpsDownloadStatus mDownloadStatus = null;
    /**
     * Null leaves the filter out; a value such as 7 is sent as the string "7".
     */
    Integer mNumberOfDaysSinceModified = null;

    /**
     * Constructor for the request params an sps download
     *
     * @param status of download to any
     */
    public SpsGetDLRequestParams(final SpsDownloadStatus status, final Integer numberOfDaysSinceModified, final SpsContext context) {
        super(context);
        mDownloadStatus = status;
        mNumberOfDaysSinceModified = numberOfDaysSinceModified;
        
        // These fields must be set before this withUrl call, since the overridden withUrl reads
        // them to build the query.
        withMethod("GET").withUrl(GET_DL_URL).withVersion("1.0").withContentType(GET_DOWNLOADS_CONTENT_TYPE);
    }

    private String getParameterisedUrl(String baseUrl) {
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        // Gson's LinkedHashTreeMap keeps insertion order, so status always comes before
        // numberOfDaysSinceModified in the query.
        Map<String, String> parameterMap = new LinkedHashTreeMap<>();

        if (mDownloadStatus != null) {
            parameterMap.put(STATUS_QUERY_PARAMETER_NAME, mDownloadStatus.name());
        }

        if (mNumberOfDaysSinceModified != null) {
            parameterMap.put(NUMBER_OF_DAYS_SINCE_MODIFIED_QUERY_PARAMETER_NAME, 
                Integer.toString(mNumberOfDaysSinceModified));
        }

        try {
            // With neither filter set, no "?" is added and the bare path is returned. If encoding
            // fails, the exception is swallowed and the URL goes out without filters.
            if (parameterMap.keySet().size() > 0) {
                urlBuilder.append("?").append(getQueryParameters(parameterMap));
            }

        } catch (UnsupportedEncodingException e) {
            // Do Nothing if unable to append of parameter
        }
        
        return urlBuilder.toString();
    }


    /**
     * Every URL passed here, not just the constructor's, gets the current filters appended.
     */
    @Override
    public SpsRequestParams withUrl(String url) {
        return (super.withUrl(getParameterisedUrl(url)));
    }
}
