/*
 * Loads what the local card database holds about one event's upcoming airings: whether any exist,
 * the first row's channel, airing, name and times, whether a recording is stored for that airing,
 * and whether a non-HD airing is on now. The public fields are written only by load, and when the
 * query returns no rows they keep whatever an earlier call left in them.
 */
package com.welravel.skymovies.modelhelper;

import android.content.Context;
import android.database.Cursor;

import com.welravel.skymovies.data.CardDataSource;

import java.util.Date;

public class EventAiringStatus {


    private Context context;
    public String source;
    public long startTime;
    public long endTime;
    public boolean exists;
    public boolean live;
    public int channelId;
    public int airingId;
    public int liveChannelId;
    public String channelName;
    public boolean scheduled;

    public EventAiringStatus(Context context) {
        this.context = context;
    }

    /**
     * Opens a cursor on the records for the given id and reports whether it holds at least one
     * row; the cursor is closed before returning.
     */
    private boolean hasRecord(long eventId) {
        boolean hasRecord = false;
        final Cursor recordSeriesCursor = new CardDataSource(context, null).queryRecordsForEvent(eventId);
        recordSeriesCursor.moveToFirst();
        hasRecord = recordSeriesCursor.getCount() > 0 ? true : false;
        recordSeriesCursor.close();
        return hasRecord;

    }

    public void load(long eventId, String source) {

        this.source = source;

        final Cursor eventCursor = new CardDataSource(context, null).queryUpcomingAirings(eventId);

        // With no rows, everything below is skipped and only source and exists are updated.
        this.exists = eventCursor.getCount() > 0;

        if (exists) {
            eventCursor.moveToFirst();
            channelId = eventCursor.getInt(eventCursor.getColumnIndex("channel_id"));
            airingId = eventCursor.getInt(eventCursor.getColumnIndex("airing_id"));
            channelName = eventCursor.getString(eventCursor.getColumnIndex("channel_name"));
            startTime = eventCursor.getLong(eventCursor.getColumnIndex("start_date_time"));
            endTime = eventCursor.getLong(eventCursor.getColumnIndex("end_date_time_seconds"));
            boolean isHd = eventCursor.getInt(eventCursor.getColumnIndex("is_hd")) > 0;
            // now is epoch seconds (milliseconds divided by 1000), the unit the start and end
            // columns are compared in; e.g. an airing from 1000 to 4600 is live at now = 2000.
            long now = new Date().getTime() / 1000;
            // The range is half-open: an airing is live when start equals now but not when end
            // equals now.
            this.live = !isHd && startTime <= now && endTime > now;

            // Channel 1823 is never treated as live
            if (live && channelId == 1823) {
                live = false;
            }

            // Recording state is looked up even when the event is not live; the records are kept
            // by airing, so it is the first row's airing that is looked up.
            this.scheduled = hasRecord(airingId);

            // When the first row is not live, liveChannelId keeps its earlier value unless the
            // scan below finds a live row.
            if (live) {
                liveChannelId = channelId;
            }

            // With several rows, scanning starts again at the first row. It stops at the first
            // non-HD airing off channel 1823 that is on now and takes its channel as liveChannelId.
            if (eventCursor.getCount() > 1) {
                while (!eventCursor.isAfterLast()) {

                    if (!live) {
                        long startDateTime = eventCursor.getLong(eventCursor.getColumnIndex("start_date_time"));
                        long endDateTime = eventCursor.getLong(eventCursor.getColumnIndex("end_date_time_seconds"));
                        boolean isHD = eventCursor.getInt(eventCursor.getColumnIndex("is_hd")) > 0;
                        int rowChannelId = eventCursor.getInt(eventCursor.getColumnIndex("channel_id"));
                        live = !isHD && rowChannelId != 1823 && startDateTime <= now && endDateTime > now;

                        if (live) {
                            liveChannelId = rowChannelId;
                        }
                    }

                    // A live first row ends the loop on its first pass without reading any other
                    // row.
                    if (live) {
                        break;
                    }

                    eventCursor.moveToNext();

                }
            }
        }
        // The cursor is closed whether or not any rows were found.
        eventCursor.close();

    }

}
