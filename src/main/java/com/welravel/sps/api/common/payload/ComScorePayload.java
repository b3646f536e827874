/*
 * Holds the content and user identifiers read from the "COMSCORE" third-party block.
 */
package com.welravel.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class ComScorePayload {

    @SerializedName("contentId")
    public String contentId;

    @SerializedName("userId")
    public String userId;
}
