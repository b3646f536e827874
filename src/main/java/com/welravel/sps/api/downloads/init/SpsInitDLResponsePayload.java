/*
 * Gson model for the reply to starting a download, adding the transaction id, content id and an
 * optional rating to the fields inherited from the token response base. The rating is read through
 * getRating as a plain key string rather than as the rating object.
 */
package com.welravel.sps.api.downloads.init;

import com.welravel.sps.api.common.SpsAssetRating;
import com.welravel.sps.api.common.SpsBaseTokenResponsePayload;
import com.welravel.sps.api.common.payload.SpsBaseEndpointPayload;
import com.welravel.sps.api.common.payload.SpsBaseProtectionPayload;
import com.google.gson.annotations.SerializedName;

public class SpsInitDLResponsePayload extends SpsBaseTokenResponsePayload<SpsBaseProtectionPayload, SpsBaseEndpointPayload> {

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("contentId")
    private String contentId;

    @SerializedName("rating")
    private SpsAssetRating contentRating;

    public String getContentlID() {
        return contentId;
    }

    /**
     * A response with no "rating" object gives null instead of throwing.
     */
    public String getRating() {
        return contentRating != null ? contentRating.getKey() : null;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
