package com.network;

import com.android.volley.NoConnectionError;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welravel.android.skyplus.shared.cache.EntryCache;
import com.welravel.android.skyplus.shared.service.AppModel;

/**
 * One guide request: a URL, the parser for its body and the context that travels back with the
 * result. Requests made with an AppModel keep their last good body in the model's EntryCache and,
 * when asked to, answer from it when the network fails.
 */
public class Request {
    public static final int STATUS_NO_CONNECTION = 1;
    public static final int STATUS_TIMEOUT = 2;
    public static final int STATUS_SERVER_ERROR = 3;
    public static final int STATUS_PARSE_ERROR = 5;

    private final AppModel model;
    private final String url;
    private final ResponseParser parser;
    private final Object context;
    private final String encoding;
    private final boolean cacheResponse;
    private final boolean useCacheOnError;
    private final String version;
    private RetryPolicy policy;

    public Request(String url, ResponseParser parser, Object context, String encoding) {
        this(null, url, parser, context, encoding, false, false, null);
    }

    public Request(AppModel model, String url, ResponseParser parser, Object context, String encoding,
                   boolean cacheResponse, boolean useCacheOnError, String version) {
        this.model = model;
        this.url = url;
        this.parser = parser;
        this.context = context;
        this.encoding = encoding;
        this.cacheResponse = cacheResponse;
        this.useCacheOnError = useCacheOnError;
        this.version = version;
    }

    public void setPolicy(RetryPolicy policy) {
        this.policy = policy;
    }

    TextRequest toVolleyRequest(com.android.volley.Response.Listener<String> listener,
                                com.android.volley.Response.ErrorListener errorListener) {
        TextRequest request = new TextRequest(url, encoding, listener, errorListener);
        if (version != null) {
            request.putHeader("X-Api-Version", version);
        }
        if (policy != null) {
            request.setRetryPolicy(policy);
        }
        return request;
    }

    private EntryCache cache() {
        return model == null ? null : model.getEntryCache();
    }

    /**
     * Parses a body that arrived; a parser failure gives STATUS_PARSE_ERROR and no data.
     */
    DataEvent complete(String body) {
        try {
            Object data = parser.parse(body, context);
            if (cacheResponse && cache() != null) {
                cache().put(url, body);
            }
            return new DataEvent(DataEvent.STATUS_OK, context, data);
        } catch (Exception e) {
            return new DataEvent(STATUS_PARSE_ERROR, context, null);
        }
    }

    /**
     * A failed request answers from the cache when it may and has a body for this URL.
     */
    DataEvent fail(VolleyError error) {
        if (useCacheOnError && cache() != null) {
            String cached = cache().get(url);
            if (cached != null) {
                try {
                    return new DataEvent(DataEvent.STATUS_OK, context, parser.parse(cached, context));
                } catch (Exception ignored) {
                    // fall through to the error status
                }
            }
        }
        return new DataEvent(statusOf(error), context, null);
    }

    public static int statusOf(VolleyError error) {
        if (error instanceof TimeoutError) {
            return STATUS_TIMEOUT;
        } else if (error instanceof NoConnectionError) {
            return STATUS_NO_CONNECTION;
        } else if (error instanceof ServerError || (error != null && error.networkResponse != null)) {
            return STATUS_SERVER_ERROR;
        }
        return STATUS_NO_CONNECTION;
    }
}
