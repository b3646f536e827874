/*
 * Gson reads the batch update result into this class: the ids the server confirmed, and a map from
 * each failed id to its error. Each field stays null when its key is missing.
 */
package com.welravel.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SpsBatchUpdateDLResponsePayload {
    @SerializedName("transactionsConfirmed")
    List<String> confirmedTransactions;

    @SerializedName("transactionsInError")
    Map<String, SpsBatchTransactionError> errorTransactions;

    public SpsBatchUpdateDLResponsePayload() {

    }

    public List<String> getConfirmedTransactions() {
        return confirmedTransactions;
    }

    public Map<String, SpsBatchTransactionError> getErrorTransactions() {
        return errorTransactions;
    }
}
