/*
 * Asset part of a token response: a list of endpoints of caller-chosen type T plus one format
 * description.
 */
package com.welravel.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsAssetPayload<T> {

    @SerializedName("endpoints")
    public List<T> endPoints;

    @SerializedName("format")
    public SpsFormatPayload format;

    public List<T> getEndpoints() {
        return endPoints;
    }

}
