/*
 * Lists age ratings; Gson reads and writes each constant as its short code, such as "12" for
 * TWELVE, and getKey returns that same code.
 */
package com.welravel.sps.api.common;

import com.google.gson.annotations.SerializedName;

public enum SpsAssetRating {
    @SerializedName("U")
    UNIVERSAL("U"),
    @SerializedName("PG")
    PARENTAL_GUIDANCE("PG"),
    @SerializedName("12")
    TWELVE("12"),
    @SerializedName("15")
    FIFTEEN("15"),
    @SerializedName("18")
    EIGHTEEN("18"),
    @SerializedName("R18")
    R_EIGHTEEN("R18");

    private final String key;

    SpsAssetRating(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

}
