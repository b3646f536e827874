/*
 * Turns the service configuration JSON stored under serviceConfig into guide, listings, now/next,
 * logo and image URLs by filling the placeholders in its named templates. template re-reads the
 * stored text on every call and parses it only when it changed, so a configuration newly saved by
 * the SyncManager takes effect on the next URL built. Each builder returns null when no
 * configuration is stored or its template is absent.
 */
package com.welravel.android.skyplus.shared.repository;

import android.net.Uri;

import com.welravel.android.skyplus.shared.content.UrlBuilder;
import com.welravel.android.skyplus.shared.data.DataSource;
import com.welravel.android.skyplus.shared.url.NowNextUrlBuilder;
import com.welravel.android.skyplus.util.DateFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * Builds every guide URL from the service configuration the SyncManager stored:
 * {"guideUrl":"…/channels.json",
 *  "listingsUrl":"…/listings/{date}?channels={channels}",
 *  "nowNextUrl":"…/nownext?channels={channels}",
 *  "logoUrl":"…/logos/{channel}.png",
 *  "imageUrl":"…/images/{key}"}
 * {date} is the local day as yyyy/MM/dd, {channels} the ids joined by commas.
 */
public class Repository implements UrlBuilder, NowNextUrlBuilder {
    static final String SERVICE_CONFIG = "serviceConfig";

    private final DataSource dataSource;
    private String configText;
    private JSONObject config;

    public Repository(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * synchronized so that configText and config are read and replaced together.
     */
    private synchronized String template(String name) {
        String text = dataSource.getString(SERVICE_CONFIG, null);
        if (text == null) {
            return null;
        }
        // The parse is cached against the exact text. An unparsable text is cached as an empty
        // object, so every template reads as null until the stored text changes.
        if (!text.equals(configText)) {
            try {
                config = new JSONObject(text);
            } catch (JSONException e) {
                config = new JSONObject();
            }
            configText = text;
        }
        return config.optString(name, null);
    }

    /**
     * Joins ids with commas and no spaces, e.g. [1402, 301] gives "1402,301"; an empty list gives
     * an empty string.
     */
    private static String join(List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        for (Integer id : ids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.toString();
    }

    @Override
    public String getGuideUrl() {
        return template("guideUrl");
    }

    @Override
    public String getListingsUrl(List<Integer> channelIds, Date date) {
        String template = template("listingsUrl");
        if (template == null) {
            return null;
        }
        return template.replace("{date}", DateFormatter.getInstance().format(date, Integer.valueOf(0)))
                .replace("{channels}", join(channelIds));
    }

    @Override
    public String buildUrl(List<Integer> channelIds) {
        String template = template("nowNextUrl");
        return template == null ? null : template.replace("{channels}", join(channelIds));
    }

    @Override
    public String getChannelLogoUrl(String channelId) {
        String template = template("logoUrl");
        return template == null ? null : template.replace("{channel}", channelId);
    }

    /**
     * The same URL as getChannelLogoUrl, so a preloaded logo is found by getBitmap.
     */
    @Override
    public String getLogoPreloadUrl(String channelId) {
        return getChannelLogoUrl(channelId);
    }

    @Override
    public String getUrl(String imageKey) {
        String template = template("imageUrl");
        if (template == null || imageKey == null) {
            return null;
        }
        // Only the image key is URI-encoded; channel ids elsewhere are inserted as they stand.
        return template.replace("{key}", Uri.encode(imageKey));
    }
}
