/*
 * Gson-mapped response holding the integer read from the JSON key "rr".
 */
package com.welravel.skymovies.remoterecord.model;

import com.google.gson.annotations.SerializedName;

public class SkyEpgResponse {

    @SerializedName("rr")
    public int remoteRecordStatus;

}
