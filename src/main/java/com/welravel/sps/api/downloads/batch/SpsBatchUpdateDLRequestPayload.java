package com.welravel.sps.api.downloads.batch;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request payload for a batch update of download transactions.
 *
 */
public class SpsBatchUpdateDLRequestPayload {


    /**
     * Serialized as the transactions array; the list is stored as given, not copied.
     */
    @SerializedName("transactions")
    List<SpsDLBatchItemStatus> dlBtachItemStatuses;



    public SpsBatchUpdateDLRequestPayload( List<SpsDLBatchItemStatus> dlBatchItemStatuses) {
        this.dlBtachItemStatuses = dlBatchItemStatuses;
    }


}
