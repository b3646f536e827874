/*
 * Stand-in for the video analytics SDK's com.conviva.ConvivaContentInfo: the metadata of one
 * viewing session.
 */
package com.conviva;

import java.util.Map;

public class ConvivaContentInfo {

    public final String assetName;
    public final Map<String, String> tags;
    public String defaultReportingCdnName;
    public String viewerId;
    public String playerName;
    public String streamUrl;
    public boolean isLive;

    public ConvivaContentInfo(String assetName, Map<String, String> tags) {
        this.assetName = assetName;
        this.tags = tags;
    }

    @Override
    public String toString() {
        return assetName + " (" + (isLive ? "live" : "vod") + ", cdn " + defaultReportingCdnName + ", player "
                + playerName + ", viewer " + viewerId + ", url " + streamUrl + ", tags " + tags + ")";
    }
}
