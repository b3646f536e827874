package com.welravel.android.skyplus.shared.items;

import com.welravel.android.skyplus.shared.service.AppModel;

import java.util.ArrayList;
import java.util.Date;

/**
 * One channel of the guide and the listings it holds for one day. Listings go from none to
 * requested to loaded; clearing them, or a failed load, makes them needed again.
 */
public class ChannelItem {
    public Integer id;
    public int number;
    public String name;
    public String serviceKey;

    private transient ArrayList<EventDetailItem> events = new ArrayList<EventDetailItem>();
    private transient Date eventsDate;
    private transient boolean requested;
    private transient boolean loaded;

    public ChannelItem() {
    }

    public ChannelItem(Integer id, int number, String name, String serviceKey) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.serviceKey = serviceKey;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public boolean needsListings() {
        return !requested && !loaded;
    }

    public void markRequested() {
        requested = true;
    }

    public void clearEvents() {
        events = new ArrayList<EventDetailItem>();
        eventsDate = null;
        requested = false;
        loaded = false;
    }

    public ArrayList<EventDetailItem> getEvents() {
        return events;
    }

    /**
     * Events of another day than the ones held replace them.
     */
    public void addEvent(Date date, EventDetailItem event) {
        Date day = AppModel.startOfDay(date);
        if (eventsDate == null || !eventsDate.equals(day)) {
            events = new ArrayList<EventDetailItem>();
            eventsDate = day;
        }
        events.add(event);
    }

    /**
     * Ends a listings request for the day: data null means it failed (or came too late) and the
     * listings are needed again.
     */
    public void setListings(Date date, Object data) {
        requested = false;
        loaded = data != null;
    }

    /**
     * An event of the held day changed: its listings are reloaded on the next request.
     */
    public void updateEvent(Date date, int eventId) {
        if (eventsDate == null || !eventsDate.equals(AppModel.startOfDay(date))) {
            return;
        }
        String id = String.valueOf(eventId);
        for (EventDetailItem event : events) {
            if (id.equals(event.eventId)) {
                loaded = false;
                requested = false;
                return;
            }
        }
    }
}
