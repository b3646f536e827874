/*
 * Gson-mapped holder for an error body that binds the JSON fields "description" and "errorCode"
 * through @SerializedName, so renaming the Java fields leaves the JSON mapping unchanged.
 */
package com.welravel.sps.network.provider;

import com.google.gson.annotations.SerializedName;

public class SpsErrorResponsePayload {

    @SerializedName("description")
    private String mDescription;

    @SerializedName("errorCode")
    private String mErrorCode;

    public String getDescription() {
        return mDescription;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }
}
