package com.welravel.skymovies.media.common.util;

/**
 * Told of network changes while streaming: 1 = on mobile without the 3G preference, 2 = on mobile
 * with 3G allowed and its notification on, 3 = no usable network.
 */
public interface EventListener {
    void onNetworkStateChanged(int state);
}
