/*
 * One stream endpoint as Gson reads it: a CDN name, a priority and a URL. The priority is a boxed
 * Integer, so it is null when the response omits it.
 */
package com.welravel.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class SpsBaseEndpointPayload {

    @SerializedName("cdn")
    private String cdn;

    @SerializedName("priority")
    private Integer priority;

    @SerializedName("url")
    private String url;

    public String getCDNIdentifier() {
        return cdn;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getStreamUrl() {
        return url;
    }
}
