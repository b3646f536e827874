/*
 * Tells whether now lies in an event's reminder window, from five minutes before its start to its
 * end, both ends included.
 */
package com.welravel.skymovies.modelhelper;

import com.welravel.android.skyplus.shared.items.EventDetailItem;

import java.util.Date;

public class ReminderWindowChecker {

    public boolean isWithinReminderWindow(EventDetailItem item) {
        if (item.startTime > 0) {

            Date now = new Date();
            Date reminderEnd = new Date((item.startTime)*1000L + (item.duration*1000L));
            // 1000*60*5 is five minutes in milliseconds; e.g. a start of 1000 s opens the window
            // at 700,000 ms.
            Date reminderStart = new Date((item.startTime)*1000L - (1000*60*5));

            return ((!now.before(reminderStart)) && (!now.after(reminderEnd)));
        }
        return false;
    }

}
