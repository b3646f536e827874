/*
 * Keeps reminders in memory keyed by channel and airing ids joined with an underscore, so a second
 * reminder for the same pair replaces the first.
 */
package com.welravel.skymovies.modelhelper;

import java.util.HashMap;

public class ReminderStore {

    private HashMap<String, Reminder> reminders;

    public ReminderStore(){
        reminders = new HashMap<>();
    }

    public void addReminder(Reminder item) {
        // E.g. channel 12 and airing 345 give the key "12_345".
        reminders.put(item.channelId + "_" + item.airingId, item);
    }

    public boolean contains(Reminder item){
        return reminders.containsKey(item.channelId + "_" + item.airingId);
    }

    /**
     * True when a reminder for the same channel and airing was stored.
     */
    public boolean removeReminder(Reminder item){
        return reminders.remove(item.channelId + "_" + item.airingId) != null;
    }

}
