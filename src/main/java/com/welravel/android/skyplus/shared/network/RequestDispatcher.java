/*
 * Wraps a Volley queue: enqueue builds a gzip TextRequest for a URL, parses the text body as a
 * JSON object and passes it, with the caller's channel ids, to the listener. A body that is not
 * JSON, or a Volley failure, goes to onError instead. setTimeouts affects only requests enqueued
 * after it.
 */
package com.welravel.android.skyplus.shared.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.network.Request;
import com.network.TextRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends JSON requests for channel windows and hands the answers to their listener.
 */
public class RequestDispatcher {
    private final RequestQueue queue;
    private int connectTimeoutMs = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private int readTimeoutMs = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;

    public RequestDispatcher(RequestQueue queue) {
        this.queue = queue;
    }

    /**
     * The first attempt waits connectTimeoutMs; one retry waits up to readTimeoutMs.
     */
    public void setTimeouts(int connectTimeoutMs, int readTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    public void enqueue(final JsonErrorListener listener, String url, final List<Integer> channelIds) {
        TextRequest request = new TextRequest(url, "gzip", new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    listener.onError(Request.STATUS_PARSE_ERROR, e.getMessage());
                    return;
                }
                listener.onResponse(json, channelIds);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(Request.statusOf(error), String.valueOf(error.getMessage()));
            }
        });
        // DefaultRetryPolicy adds timeout times backoff on each retry. With connect 2500 and read
        // 5000, backoff is 1.0 and the single retry waits 2500 + 2500 = 5000 ms. When read is not
        // larger, backoff is 0 and no retry is made.
        float backoff = readTimeoutMs > connectTimeoutMs
                ? (readTimeoutMs - connectTimeoutMs) / (float) connectTimeoutMs : 0f;
        request.setRetryPolicy(new DefaultRetryPolicy(connectTimeoutMs, backoff > 0f ? 1 : 0, backoff));
        queue.add(request);
    }
}
