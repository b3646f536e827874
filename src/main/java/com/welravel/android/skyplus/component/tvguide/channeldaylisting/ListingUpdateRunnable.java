/*
 * Runs on the UI thread after each presenter data event to bring the day listing up to date. It
 * reports connection state first, then redraws the rows, shows the current channel's name and
 * finally positions the list. Positioning prefers restoring saved list state. Otherwise it scrolls
 * to the callback's scroll time, or to the current time when that time is -1.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

import android.util.Log;

import com.welravel.android.skyplus.shared.items.ChannelItem;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.network.DataEvent;

import java.util.ArrayList;
import java.util.Date;

class ListingUpdateRunnable implements Runnable {
    final ChannelDayListingView view;
    final DataEvent connectionState;

    ListingUpdateRunnable(ChannelDayListingView view, DataEvent connectionState) {
        this.view = view;
        this.connectionState = connectionState;
    }

    @Override
    public void run() {
        view.updateConnectionState(connectionState);

        // An adapter and a presenter must be set on the view first; otherwise this throws and the
        // update stops here.
        if (view.adapter != null) {
            view.adapter.notifyDataSetChanged();
        } else {
            throw new NullPointerException();
        }
        // check state
        if (view.channelLineupModel == null) {
            throw new NullPointerException("channelLineupModel is null, you need to set this using setChannelLineupModel()");
        }

        // set channel name
        int channelId = view.channelLineupModel.getChannelId();
        // Events are looked up by channel index but channels by id, so both lookups start from the
        // same current id.
        int channelIndex = view.channelLineupModel.indexOfChannel(channelId);
        ChannelItem channel = view.channelLineupModel.getChannel(Integer.valueOf(channelId));

        if (channel != null) {
            view.channelNameView.setText(channel.name);
        } else {
            view.channelNameView.setText("");
        }
        // set focus
        ArrayList<EventDetailItem> events = view.channelLineupModel.getChannelEvents(channelIndex);
        Log.e("", "BEFORE SCROLLLISTTOTIME");
        Log.e("getMostRecentlyReportedScrollTime() ", view.callback.getScrollTime() + "");
        // restoreListState is only asked when there are events. It returns true once, after
        // applying and clearing the saved state, so later updates fall through to scrolling by
        // time.
        if (events != null && events.size() > 0 && !view.callback.restoreListState()) // no point if there are no events
        {
            // Any value above -1 is an explicit target, for example one shifted by whole days in
            // moveToDay.
            if (view.callback.getScrollTime() > -1) {
                Log.e("", "WE WANT THIS YEAHHHHHHHHHHH!");
                Log.e("EVENT SIZE", events.size() + "");
                Log.e("getMostRecentlyReportedScrollTime() ", view.callback.getScrollTime() + "");
                view.scrollToTime(events, view.callback.getScrollTime());
            } else {
                Log.e("", "WE DON'T WANT THIS");
                Log.e("getMostRecentlyReportedScrollTime() ", view.callback.getScrollTime() + "");
                view.scrollToTime(events, new Date().getTime());
            }
        }

        Log.e("", "AFTER SCROLLLISTTOTIME");
    }
}
