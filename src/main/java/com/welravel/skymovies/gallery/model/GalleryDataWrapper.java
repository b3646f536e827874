package com.welravel.skymovies.gallery.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * A movie's galleries, kept as the JSON array the feed gave (it is stored as is in
 * movies.galleries) and parsed into {@link Gallery} objects.
 */
public class GalleryDataWrapper {

    private final String json;

    private final Gallery[] galleries;

    public GalleryDataWrapper(String json) {
        this.json = json;
        Gallery[] parsed = null;
        if (json != null && json.length() > 0) {
            try {
                parsed = new Gson().fromJson(json, Gallery[].class);
            } catch (JsonParseException e) {
                parsed = null;
            }
        }
        this.galleries = parsed != null ? parsed : new Gallery[0];
    }

    public Gallery[] getGalleries() {
        return galleries;
    }

    public String getJson() {
        return json;
    }

    /**
     * Keeps the raw JSON of the "galleries" element of a movie.
     */
    public static class Deserializer implements JsonDeserializer<GalleryDataWrapper> {

        @Override
        public GalleryDataWrapper deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new GalleryDataWrapper(json.isJsonNull() ? null : json.toString());
        }
    }
}
