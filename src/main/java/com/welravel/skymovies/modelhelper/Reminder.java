/*
 * Holds one reminder's channel, airing, logo, start time and title and converts it to and from
 * JSON with Gson, using field names as keys.
 */
package com.welravel.skymovies.modelhelper;

import com.google.gson.Gson;

public class Reminder {
    public long channelId;
    public long airingId;
    public String channelLogo;
    public String startTime;
    public String title;

    public static Reminder fromJson(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, Reminder.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this, Reminder.class);
    }


}
