/*
 * Records where the user stopped scrolling, so a later reload of the listing can return to that
 * time.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

import android.widget.AbsListView;

import com.welravel.android.skyplus.shared.items.EventDetailItem;

class ListScrollListener implements AbsListView.OnScrollListener {

    final ChannelDayListingView owner;

    ListScrollListener(ChannelDayListingView owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int itemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only idle matters, so positions during a fling are ignored. The first visible event's
        // start, converted from seconds to milliseconds, becomes the callback's scroll time.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            EventDetailItem event = owner.channelLineupModel.getEvent(owner.listView.getFirstVisiblePosition());
            owner.callback.setScrollTime(event.startTime * 1000L);
        }
    }
}
