/*
 * Gson target for one video of a movie's feed entry, exposing title, thumbnail URL, video URL and
 * type unchanged. The JSON key url lands in videoUrl, and absent keys read as null.
 */
package com.welravel.skymovies.model.v2;

import com.google.gson.annotations.SerializedName;

/**
 * A video of the movie feed: {"title", "thumbnailUrl", "url", "type"}.
 */
public class Video {

    @SerializedName("title")
    private String title;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @SerializedName("url")
    private String videoUrl;

    @SerializedName("type")
    private String type;

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getType() {
        return type;
    }
}
