/*
 * Builds the guide service's URLs for the guide, channel listings by date, channel logos, and
 * images by key.
 */
package com.welravel.android.skyplus.shared.content;

import java.util.Date;
import java.util.List;

public interface UrlBuilder {
    String getGuideUrl();

    String getListingsUrl(List<Integer> channelIds, Date date);

    String getLogoPreloadUrl(String channelId);

    String getChannelLogoUrl(String channelId);

    String getUrl(String imageKey);
}
