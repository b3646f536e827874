package com.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * The guide's request queue over a Volley queue. A finished request, good or failed, is reported
 * on the thread Volley delivers on (the main thread): to its owner when the owner is a
 * ResponseListener, else to the registered listeners.
 */
public class RequestQueue {
    private final com.android.volley.RequestQueue volleyQueue;
    private final ArrayList<ResponseListener> listeners = new ArrayList<ResponseListener>();

    public RequestQueue(com.android.volley.RequestQueue volleyQueue) {
        this.volleyQueue = volleyQueue;
    }

    public synchronized void addListener(ResponseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Sends the request; owner tags it and, when it is a ResponseListener, receives the result.
     */
    public void add(final Request request, final Object owner) {
        TextRequest volleyRequest = request.toVolleyRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                deliver(owner, request, request.complete(body));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliver(owner, request, request.fail(error));
            }
        });
        if (owner != null) {
            volleyRequest.setTag(owner);
        }
        volleyQueue.add(volleyRequest);
    }

    void deliver(Object owner, Request request, DataEvent event) {
        ResponseEvent responseEvent = new ResponseEvent(request, event);
        if (owner instanceof ResponseListener) {
            ((ResponseListener) owner).onResponse(responseEvent);
            return;
        }
        ArrayList<ResponseListener> copy;
        synchronized (this) {
            copy = new ArrayList<ResponseListener>(listeners);
        }
        for (ResponseListener listener : copy) {
            listener.onResponse(responseEvent);
        }
    }
}
