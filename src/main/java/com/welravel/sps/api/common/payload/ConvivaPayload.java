/*
 * Holds the user identifier read from the "CONVIVA" third-party block.
 */
package com.welravel.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class ConvivaPayload {

    @SerializedName("userId")
    public String userId;
}
