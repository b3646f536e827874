package com.welravel.skymovies.model.v2;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the category list feed: {"id": "...", "title": "..."}. The local _id is set only
 * for categories read back from the database.
 */
public class Category {

    private transient long id;

    @SerializedName("id")
    private String categoryId;

    @SerializedName("title")
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
