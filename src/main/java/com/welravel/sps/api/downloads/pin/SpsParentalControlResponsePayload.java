/*
 * Gson model for the parental-control reply, holding the hashed PIN and rating strings.
 */
package com.welravel.sps.api.downloads.pin;

import com.google.gson.annotations.SerializedName;

public class SpsParentalControlResponsePayload {

    @SerializedName("hashedPin")
    private String mHashedPin;

    @SerializedName("rating")
    private String mRating;

    public String getHashedPin() { return mHashedPin; }
    public String getRating() { return mRating; }
}
