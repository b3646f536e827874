/*
 * Mirrors one movie of the details feed for Gson. Scalar fields map one to one, while cast,
 * directors, genres, videos, images and the viewing window arrive as nested arrays or objects.
 * Galleries are kept as a GalleryDataWrapper, whose JSON the gallery getter hands back. Getters
 * return the fields as they are, so callers see null for anything the feed left out.
 */
package com.welravel.skymovies.model.v2;

import com.welravel.skymovies.gallery.model.GalleryDataWrapper;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the movie details feed. Durations are in seconds; viewing window dates are
 * yyyy-MM-dd.
 */
public class Movie {

    @SerializedName("id")
    private String movieId;

    @SerializedName("sum")
    private String checksum;

    @SerializedName("title")
    private String title;

    /**
     * The feed key is class, which cannot be a Java field name, so it lands in movieClass.
     */
    @SerializedName("class")
    private String movieClass;

    @SerializedName("synopsis")
    private String synopsis;

    @SerializedName("certificate")
    private String certificate;

    /**
     * In seconds, so 7200 means two hours.
     */
    @SerializedName("duration")
    private int duration;

    @SerializedName("releaseYear")
    private String releaseYear;

    @SerializedName("quote")
    private String quote;

    @SerializedName("skyGoVideoId")
    private String skyGoVideoId;

    @SerializedName("viewingWindow")
    private ViewingWindow viewingWindow;

    /**
     * These arrays are returned as the fields themselves, so changes a caller makes alter this
     * Movie. A missing key leaves them null, not empty.
     */
    @SerializedName("keyArt")
    private Image[] keyArtImages;

    @SerializedName("cardImages")
    private Image[] cardImages;

    @SerializedName("cast")
    private Person[] cast;

    @SerializedName("directors")
    private Person[] directors;

    @SerializedName("genres")
    private String[] genres;

    @SerializedName("videos")
    private Video[] videos;

    @SerializedName("galleries")
    private GalleryDataWrapper galleries;

    public String getMovieId() {
        return movieId;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getTitle() {
        return title;
    }

    public String getMovieClass() {
        return movieClass;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getCertificate() {
        return certificate;
    }

    public int getDuration() {
        return duration;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public String getQuote() {
        return quote;
    }

    public String getSkyGoVideoId() {
        return skyGoVideoId;
    }

    public ViewingWindow getViewingWindow() {
        return viewingWindow;
    }

    public Image[] getKeyArtImages() {
        return keyArtImages;
    }

    public Image[] getCardImages() {
        return cardImages;
    }

    public Person[] getCast() {
        return cast;
    }

    public Person[] getDirectors() {
        return directors;
    }

    public String[] getGenres() {
        return genres;
    }

    public Video[] getVideos() {
        return videos;
    }

    /**
     * The movie's galleries as the feed gave them, stored with the movie; an empty list when the
     * feed has none.
     */
    public String getGalleryJsonData() {
        // A null wrapper, as Gson leaves it when the key is absent, yields the two characters [],
        // so a movie without galleries still gives a JSON array string.
        return galleries != null ? galleries.getJson() : "[]";
    }

    /**
     * A cast member or director: {"name": "..."}.
     */
    public static class Person {

        /**
         * Null when the entry has no name key.
         */
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * When and how the movie can be watched: {"startDate", "endDate", "wayToWatch", "title"}.
     */
    public static class ViewingWindow {

        @SerializedName("startDate")
        private String startDate;

        @SerializedName("endDate")
        private String endDate;

        /**
         * Kept as the raw feed string; its value is not checked here.
         */
        @SerializedName("wayToWatch")
        private String wayToWatch;

        @SerializedName("title")
        private String title;

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getWayToWatch() {
            return wayToWatch;
        }

        public String getTitle() {
            return title;
        }
    }
}
