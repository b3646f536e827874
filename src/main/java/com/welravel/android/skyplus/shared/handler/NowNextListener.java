/*
 * Receives the parsed now/next/later items for each channel, and receives errors together with the
 * handler that reported them.
 */
package com.welravel.android.skyplus.shared.handler;

import com.welravel.android.skyplus.shared.items.ItemsForChannel;
import com.welravel.android.skyplus.shared.network.JsonErrorListener;

public interface NowNextListener {
    void putChannel(Integer channelId, ItemsForChannel items);

    void onError(JsonErrorListener source, int errorCode, String errorMessage);
}
