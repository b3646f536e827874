package com.welravel.sps.api.common.payload;

import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.google.gson.annotations.SerializedName;

/**
 * Response payload for base protection object at SPS.
 */
public class SpsBaseProtectionPayload {

    /**
     * Fields are package-private so Gson and classes in this package can set them; a missing key
     * leaves its field null.
     */
    @SerializedName("licenceToken")
    String licenceToken;

    @SerializedName("type")
    SpsProtectionType type;

    @SerializedName("assetId")
    String assetId;

    @SerializedName("userId")
    String userId;

    /**
     * Method to retrieve asset id from the payload.
     *
     * @return assetID in SPS payload.
     */
    public String getAssetId() {
        return assetId;
    }

    /**
     * Method to retrieve licence token from the payload.
     *
     * @return licence in SPS payload.
     */
    public String getLicenceToken() {
        return licenceToken;
    }

    /**
     * Method to retrieve protection type of asset from the response payload.
     *
     * @return protection type in SPS payload.
     */
    public String getProtectionType() {
        // Requires type to be set, since a response without it makes this throw
        // NullPointerException; it returns the enum's toString form.
        return type.toString();
    }

    /**
     * Method to retrieve user id from the response payload.
     *
     * @return user ID in SPS payload.
     */
    public String getUserId() {
        return userId;
    }

}
