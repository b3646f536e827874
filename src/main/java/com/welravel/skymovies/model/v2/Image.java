/*
 * Carries one feed image's URL and pixel size, filled by Gson. It is Serializable, so it can
 * travel in a Bundle or Intent extra, and missing sizes read as 0.
 */
package com.welravel.skymovies.model.v2;

import com.google.gson.annotations.SerializedName;

/**
 * An image of the movie feed: {"url": "...", "width": 0, "height": 0}.
 */
public class Image implements java.io.Serializable {

    @SerializedName("url")
    private String imageUrl;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
