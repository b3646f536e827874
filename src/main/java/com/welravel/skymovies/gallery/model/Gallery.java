/*
 * Gson fills these fields from the feed's gallery JSON by their SerializedName keys, leaving null
 * any key the JSON lacks. Serializable lets a Gallery travel in an Intent extra to
 * GalleryActivity.
 */
package com.welravel.skymovies.gallery.model;

import com.welravel.skymovies.model.v2.Image;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One picture gallery of a movie: {"id", "sum", "title", "images": [image, ...]}.
 */
public class Gallery implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("sum")
    private String checksum;

    @SerializedName("title")
    private String title;

    @SerializedName("images")
    private Image[] images;

    public String getId() {
        return id;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getTitle() {
        return title;
    }

    public Image[] getImages() {
        return images;
    }
}
