/*
 * Holds one airing as Gson reads it from the airings feed, with read-only getters. Fields absent
 * from the JSON keep Java defaults: strings are null, duration is 0 and the flags are false.
 */
package com.welravel.skymovies.model.v2;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the airings feed. The start is given in GMT as yyyy-MM-ddTHH:mm:ssZ and the duration
 * in seconds; movieId is the movie's external id.
 */
public class Airing {

    /**
     * Ids stay strings, as the feed sends them.
     */
    @SerializedName("airingId")
    private String airingId;

    @SerializedName("movieId")
    private String movieId;

    @SerializedName("channelId")
    private String channelId;

    @SerializedName("channelName")
    private String channelName;

    @SerializedName("serviceKey")
    private String serviceKey;

    @SerializedName("startDateTime")
    private String startDateTime;

    /**
     * In seconds, so 5400 here is a 90 minute slot.
     */
    @SerializedName("duration")
    private int duration;

    @SerializedName("hd")
    private boolean hd;

    @SerializedName("recordable")
    private boolean recordable;

    /**
     * The JSON key skyGo fills this field. Only the annotation ties the two, so renaming the field
     * does not change the feed key it reads.
     */
    @SerializedName("skyGo")
    private boolean availableOnSkyGo;

    public String getAiringId() {
        return airingId;
    }

    public String getMovieId() {
        return movieId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isHD() {
        return hd;
    }

    public boolean isRecordable() {
        return recordable;
    }

    public boolean isAvailableOnSkyGo() {
        return availableOnSkyGo;
    }
}
