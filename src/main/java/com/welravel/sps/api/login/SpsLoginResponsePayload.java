/*
 * Gson-bound body of the login reply, carrying the user token from the userToken field.
 */
package com.welravel.sps.api.login;

import com.google.gson.annotations.SerializedName;

public class SpsLoginResponsePayload {
    @SerializedName("userToken")
    private String mUserToken;

    public String getUserToken() { return mUserToken; }

    public void setUserToken(String userToken) {
        this.mUserToken = userToken;
    }
}
