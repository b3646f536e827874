/*
 * Answers two questions about an event item: whether a remote record was already sent for its
 * event and channel, and whether its airing has not ended.
 */
package com.welravel.skymovies.modelhelper;

import android.content.Context;

import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.skymovies.model.RemoteRecordDao;

import java.util.Date;

public class ReminderChecker {

    public boolean isReminderSet(Context context, EventDetailItem item) {
        // A missing or non-numeric id makes Long.parseLong throw NumberFormatException.
        return new RemoteRecordDao(context).isRemoteRecordSent(Long.parseLong(item.eventId), Long.parseLong(item.channelId));

    }

    public boolean isAiringNow(EventDetailItem item) {
        if (item.startTime > 0) {
            Date now = new Date();
            // startTime and duration are seconds; e.g. start 1000, duration 600 ends at 1,600,000
            // ms, and any time before that, even before the start, returns true.
            Date airingEnd = new Date((item.startTime) * 1000L + (item.duration * 1000L));
            return now.before(airingEnd);
        }
        return false;
    }

}
