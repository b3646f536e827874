/*
 * Makes the now/next URL for a list of channel ids.
 */
package com.welravel.android.skyplus.shared.url;

import java.util.List;

public interface NowNextUrlBuilder {
    String buildUrl(List<Integer> channelIds);
}
