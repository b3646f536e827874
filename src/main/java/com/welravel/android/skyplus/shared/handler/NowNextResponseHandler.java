/*
 * Parses a now/next/later JSON response and passes one ItemsForChannel per known channel to the
 * listener. A body without a channels array is reported as a parse error instead. Entries that are
 * not objects, lack an id, or name a channel the presenter does not know are skipped without
 * notice. Each of the three slots is decoded by Gson into an EventDetailItem, or left null when
 * absent. Network errors are forwarded to the listener with this handler as their source.
 */
package com.welravel.android.skyplus.shared.handler;

import com.google.gson.Gson;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.android.skyplus.shared.items.ItemsForChannel;
import com.welravel.android.skyplus.shared.network.JsonErrorListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads a now/next/later answer:
 * {"channels":[{"id":1402,"now":{event},"next":{event},"later":{event}}]}
 * and hands each channel the guide knows to the listener.
 */
public class NowNextResponseHandler implements JsonErrorListener {
    private final ChannelGuidePresenter guide;
    private final NowNextListener listener;
    private final Gson gson = new Gson();

    public NowNextResponseHandler(ChannelGuidePresenter guide, NowNextListener listener) {
        this.guide = guide;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject json, List<Integer> channelIds) {
        JSONArray channels = json.optJSONArray("channels");
        if (channels == null) {
            listener.onError(this, com.network.Request.STATUS_PARSE_ERROR, "no channels");
            return;
        }
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            if (channel == null || !channel.has("id")) {
                continue;
            }
            // optInt accepts a numeric id or a numeric string such as "1402". A non-numeric id
            // becomes 0 and is then checked against the guide like any other id.
            Integer id = Integer.valueOf(channel.optInt("id"));
            if (guide.getChannel(id) == null) {
                continue;
            }
            listener.putChannel(id, new ItemsForChannel(event(channel, "now"),
                    event(channel, "next"), event(channel, "later")));
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        listener.onError(this, errorCode, errorMessage);
    }

    private EventDetailItem event(JSONObject channel, String name) {
        JSONObject event = channel.optJSONObject(name);
        return event == null ? null : gson.fromJson(event.toString(), EventDetailItem.class);
    }
}
