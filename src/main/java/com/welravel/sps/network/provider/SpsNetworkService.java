/*
 * Sits between callers and the request queue and starts the queue as soon as it is built. It
 * forwards requests only while the silence tracker reports the network available, and otherwise
 * fails them at once with an Http SpsError. As the tracker's listener it cancels every queued
 * request when a quiet period begins; shutdownService cancels, then stops the queue.
 */
package com.welravel.sps.network.provider;

import com.welravel.sps.errors.SpsError;

public class SpsNetworkService implements SpsNetworkSilence.NetworkAvailableListener {

    private final SpsNetworkSilence mNetworkSilence;
    private SpsRequestQueue mRequestQueueWrapper;

    public SpsNetworkService(final Integer networkSilenceTimeout, final SpsRequestQueue requestQueue) {
        this.mNetworkSilence = new SpsNetworkSilence(networkSilenceTimeout, this);
        this.mRequestQueueWrapper = requestQueue;
        mRequestQueueWrapper.start();
    }

    private <T> void addRequest(final SpsRequest<T> request) {
        if(mNetworkSilence.isNetworkAvailable()) {
                mRequestQueueWrapper.add(request);
        } else {
            // The request never reaches the queue, and the error goes to the callback on the
            // caller's thread.
            request.mCallback.onError(new SpsError(SpsError.ErrorType.Http, "HTTP_NETWORK_ERROR"));
        }
    }

    public <T> void addSpsRequest(SpsRequest<T> request) {
        addRequest(request);
    }

    @Override
    public void cancelPendingRequests() {
        mRequestQueueWrapper.cancelAll();
    }

    public SpsNetworkSilence getSilencer() {
        return mNetworkSilence;
    }

    public void shutdownService() {
        cancelPendingRequests();
        mRequestQueueWrapper.stop();
    }
}
