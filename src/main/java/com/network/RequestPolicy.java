package com.network;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy of a guide request: the default timeout, a number of retries, doubling back-off.
 */
public class RequestPolicy extends DefaultRetryPolicy {

    private RequestPolicy(int retries) {
        super(DEFAULT_TIMEOUT_MS, retries, 2f);
    }

    public static RequestPolicy create(int retries) {
        return new RequestPolicy(retries);
    }
}
