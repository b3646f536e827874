package com.welravel.sps.client;

import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsResponse;

/**
 * Wrap success and error responses for each SPS API call
 */
public interface SpsCallback<T> {
    void onError(SpsError error);
    void onSuccess(SpsResponse<T> spsResponse);
}
