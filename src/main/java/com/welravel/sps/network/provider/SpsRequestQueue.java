/*
 * start, stop and cancelAll pass straight to Volley's RequestQueue. add builds a filter from the
 * new request's tag, cancels matching queued requests, then enqueues and logs the new one.
 */
package com.welravel.sps.network.provider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.welravel.sps.utils.NetworkLogger;

/**
 * Wraps the Volley request queue; adding a request first cancels queued requests with the same tag.
 */

public class SpsRequestQueue {

    private RequestQueue mRequestQueue;

    public SpsRequestQueue(RequestQueue requestQueue) {
        this.mRequestQueue = requestQueue;
    }

    public <T> void add(Request<T> request) {
        SpsRequestFilter filter = new SpsRequestFilter(request);
        // Cancelling before adding keeps the new request from matching its own filter.
        mRequestQueue.cancelAll(filter);
        mRequestQueue.add(request);
        NetworkLogger.NETWORK_LOGGER.logRequest(request);
    }

    public void cancelAll() {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> rq) {
                // Matches every request, emptying the queue.
                return true;
            }
        });
    }

    public void start() {
        mRequestQueue.start();
    }

    public void stop() {
        mRequestQueue.stop();
    }

    final class SpsRequestFilter implements RequestQueue.RequestFilter {
        private final Object newRequestTag;

        public SpsRequestFilter(Request<?> newRequest) {
            newRequestTag = newRequest.getTag();
        }

        @Override
        public boolean apply(Request<?> request) {
            Object requestTag = request.getTag();
            // A null tag on either side never matches, so untagged requests neither cancel others
            // nor get cancelled by them.
            return requestTag != null ? requestTag.equals(newRequestTag) : false;
        }
    }
}
