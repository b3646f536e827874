package com.welravel.android.skyplus.shared.items;

/**
 * The programme on now on one channel, the next one and the one after. A missing slot has no
 * title and start time 0.
 */
public class ItemsForChannel {
    private final EventDetailItem[] items = new EventDetailItem[NowNextLater.values().length];

    public ItemsForChannel(EventDetailItem now, EventDetailItem next, EventDetailItem later) {
        items[NowNextLater.NOW.ordinal()] = now;
        items[NowNextLater.NEXT.ordinal()] = next;
        items[NowNextLater.LATER.ordinal()] = later;
    }

    /**
     * Start in epoch milliseconds (the service sends seconds).
     */
    public long getStartTime(NowNextLater which) {
        EventDetailItem item = items[which.ordinal()];
        return item == null ? 0L : item.startTime * 1000L;
    }

    public String getTitle(NowNextLater which) {
        EventDetailItem item = items[which.ordinal()];
        return item == null || item.title == null ? "" : item.title;
    }
}
