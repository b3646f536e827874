package com.welravel.android.skyplus.shared.network;

import org.json.JSONObject;

import java.util.List;

/**
 * Receives the JSON answer of a dispatched request, or its error.
 */
public interface JsonErrorListener {
    void onResponse(JSONObject json, List<Integer> channelIds);

    void onError(int errorCode, String errorMessage);
}
