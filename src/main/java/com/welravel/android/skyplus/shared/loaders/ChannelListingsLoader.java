package com.welravel.android.skyplus.shared.loaders;

import com.google.gson.Gson;
import com.network.ResponseParser;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.core.TimedItem;
import com.welravel.android.skyplus.shared.items.ChannelItem;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.android.skyplus.shared.service.AppModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads one day of listings for a set of channels:
 * {"channels":[{"id":1402,"events":[{"eventId":"9001","startTime":1718000000,"duration":7200,…}]}]}
 * Each channel's events replace the ones it held, ordered by start time. An answer for a day that
 * is no longer selected is dropped (null data), so those channels are asked for again.
 */
public class ChannelListingsLoader implements ResponseParser {
    private static final Comparator<EventDetailItem> BY_START = new Comparator<EventDetailItem>() {
        @Override
        public int compare(EventDetailItem a, EventDetailItem b) {
            return a.startTime < b.startTime ? -1 : (a.startTime == b.startTime ? 0 : 1);
        }
    };

    private final ChannelGuidePresenter presenter;
    private final Gson gson = new Gson();

    public ChannelListingsLoader(ChannelGuidePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns the number of events read, or null for an answer that came too late.
     */
    @Override
    public Object parse(String body, Object context) throws Exception {
        TimedItem request = (TimedItem) context;
        if (!AppModel.startOfDay(request.date).equals(AppModel.startOfDay(presenter.getSelectedDate()))) {
            return null;
        }
        JSONArray channels = new JSONObject(body).getJSONArray("channels");
        int count = 0;
        for (int i = 0; i < channels.length(); i++) {
            JSONObject json = channels.getJSONObject(i);
            int channelId = json.getInt("id");
            ChannelItem channel = presenter.getChannel(Integer.valueOf(channelId));
            if (channel == null) {
                continue;
            }
            ArrayList<EventDetailItem> events = new ArrayList<EventDetailItem>();
            JSONArray array = json.optJSONArray("events");
            for (int e = 0; array != null && e < array.length(); e++) {
                events.add(gson.fromJson(array.getJSONObject(e).toString(), EventDetailItem.class));
            }
            Collections.sort(events, BY_START);
            channel.clearEvents();
            for (EventDetailItem event : events) {
                presenter.addChannelEvent(channelId, event, request.date);
            }
            count += events.size();
        }
        return Integer.valueOf(count);
    }
}
