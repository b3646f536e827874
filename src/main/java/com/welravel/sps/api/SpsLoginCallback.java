/*
 * Settles the outcome of a login request sent by SpsNetworkWrapper. On success it stores the
 * returned user token, marks the token state OK and sends every queued request. On failure it
 * fails every queued request through its callback and resets the state to NO_OTT_TOKEN, so the
 * next gated call tries to log in again.
 */
package com.welravel.sps.api;

import com.welravel.sps.api.login.SpsLoginResponsePayload;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsResponse;

public class SpsLoginCallback  implements SpsCallback<SpsLoginResponsePayload> {

    final SpsNetworkWrapper wrapper;

    public SpsLoginCallback(SpsNetworkWrapper spsNetworkWrapper) {
        this.wrapper = spsNetworkWrapper;
    }

    @Override
    public void onError(SpsError spsError) {

        if(spsError.getStatusCode().equals("OVP_00200")){
            //auth error returned from the sps server: clear the web auth token
            wrapper.mContext.getAccountManager().saveWebOAuthToken(null);
        }
        wrapper.failPendingRequests(spsError);
        wrapper.mTokenAvailabilityState = SpsTokenAvailabilityState.NO_OTT_TOKEN;
    }

    @Override
    public void onSuccess(SpsResponse<SpsLoginResponsePayload> spsResponse) {
        SpsLoginResponsePayload spsLoginResponsePayload = spsResponse.getPayload();
        // A response without a payload or without a user token counts as a failure, and the queued
        // callers see it as a library parse error.
        if (spsLoginResponsePayload == null || spsLoginResponsePayload.getUserToken() == null) {
            wrapper.failPendingRequests(new SpsError(SpsError.ErrorType.Library, "LIBRARY_PARSE_ERROR"));
            wrapper.mTokenAvailabilityState = SpsTokenAvailabilityState.NO_OTT_TOKEN;
        } else {
            wrapper.saveToken(spsResponse.getPayload().getUserToken());
            wrapper.mTokenAvailabilityState = SpsTokenAvailabilityState.OK;
            wrapper.executePendingRequests();
        }
    }

}
