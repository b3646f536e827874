package com.welravel.android.skyplus.shared.items;

/**
 * One programme on one channel, as the guide service sends it (Gson maps the fields by name).
 * startTime and duration are epoch seconds; ids are decimal strings.
 */
public class EventDetailItem {
    public long startTime;
    public long duration;
    public String title;
    public String description;
    public String synopsis;
    public String channelId;
    public String channelName;
    public String eventId;
    public String serviceKey;
    public String imageKey;
}
