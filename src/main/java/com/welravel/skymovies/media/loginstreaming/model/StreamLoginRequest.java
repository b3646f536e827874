package com.welravel.skymovies.media.loginstreaming.model;

/**
 * An on-demand title to stream, plus the session fields inherited from PlaybackInfo. The asset id
 * comes back with the playout token.
 */
public class StreamLoginRequest extends PlaybackInfo {
    private String title;
    private String guid;
    private String assetId;

    public StreamLoginRequest(String title, String guid) {
        this.title = title;
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public String getGuid() {
        return guid;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
}
