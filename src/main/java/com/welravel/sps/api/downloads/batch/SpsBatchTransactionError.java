package com.welravel.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;

/**
 * Why one transaction of a batch update was refused; the value type of "transactionsInError".
 */
public class SpsBatchTransactionError {

    @SerializedName("errorCode")
    private String mErrorCode;

    @SerializedName("description")
    private String mDescription;

    public String getDescription() {
        return mDescription;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
