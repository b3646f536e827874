/*
 * One entry in a batch update, which Gson writes as an "id" and "status" pair naming a transaction
 * and its new status.
 */
package com.welravel.sps.api.downloads.batch;

import com.welravel.sps.client.SpsBatchUpdateStatus;
import com.google.gson.annotations.SerializedName;

public class SpsDLBatchItemStatus {

    @SerializedName("id")
    String mTransactionId;


    @SerializedName("status")
    SpsBatchUpdateStatus mStatus;


    public SpsDLBatchItemStatus(String tranactionId, SpsBatchUpdateStatus status) {
        mTransactionId = tranactionId;
        mStatus = status;
    }
}
