package com.welravel.android.skyplus.shared.loaders;

import com.google.gson.Gson;
import com.network.ResponseParser;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.shared.items.ChannelItem;
import com.welravel.android.skyplus.shared.service.AppModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the guide's channel list:
 * {"channels":[{"id":1402,"number":301,"name":"…","serviceKey":"1402","genres":[12]}]}
 * A new list replaces the presenter's channels. Every channel is in genre 97 (all channels) and in
 * each genre it lists, in the order the service sends them.
 */
public class GuideLoader implements ResponseParser {
    private static final int ALL_CHANNELS = 97;

    private final ChannelGuidePresenter presenter;
    private final AppModel appModel;
    private final Gson gson = new Gson();

    public GuideLoader(ChannelGuidePresenter presenter, AppModel appModel) {
        this.presenter = presenter;
        this.appModel = appModel;
    }

    /**
     * Returns the number of channels read.
     */
    @Override
    public Object parse(String body, Object context) throws Exception {
        JSONArray channels = new JSONObject(body).getJSONArray("channels");
        presenter.reset();
        int count = 0;
        for (int i = 0; i < channels.length(); i++) {
            JSONObject json = channels.getJSONObject(i);
            ChannelItem channel = gson.fromJson(json.toString(), ChannelItem.class);
            if (channel.id == null) {
                continue;
            }
            presenter.addChannel(ALL_CHANNELS, channel);
            JSONArray genres = json.optJSONArray("genres");
            if (genres != null) {
                for (int g = 0; g < genres.length(); g++) {
                    int genre = genres.optInt(g, ALL_CHANNELS);
                    if (genre != ALL_CHANNELS) {
                        presenter.addChannel(genre, channel);
                    }
                }
            }
            count++;
        }
        return Integer.valueOf(count);
    }
}
