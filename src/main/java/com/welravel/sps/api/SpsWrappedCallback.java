/*
 * Stands between the network layer and a caller's callback for requests sent with a token. Status
 * OVP_00006 or OVP_00007 clears the stored OTT token, marks a login as pending and queues the
 * original request again behind a fresh login, so the caller's callback does not hear about the
 * failed attempt. Any other error goes straight to the caller. On success it first stores a token
 * from the response headers and refreshes parental control data for token payloads, then forwards
 * the response.
 */
package com.welravel.sps.api;

import com.welravel.sps.api.common.SpsBaseTokenResponsePayload;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsRequest;
import com.welravel.sps.network.provider.SpsResponse;

public class SpsWrappedCallback<T> implements SpsCallback<T>{

    final SpsNetworkWrapper wrapper;

    private final SpsRequest<T> mSpsRequest;

    SpsWrappedCallback(SpsNetworkWrapper spsNetworkWrapper, SpsRequest spsRequest) {
        this.wrapper = spsNetworkWrapper;
        this.mSpsRequest = spsRequest;
    }

    @Override
    public void onError(SpsError spsError) {
        boolean tokenExpired = spsError.getStatusCode().equals("OVP_00006");
        boolean tokenAuthenticationError = spsError.getStatusCode().equals("OVP_00007");
        boolean requestToLoginNeeded = tokenExpired || tokenAuthenticationError;

        if(requestToLoginNeeded){
            wrapper.saveToken(null);
            wrapper.mTokenAvailabilityState = SpsTokenAvailabilityState.OTT_TOKEN_REQUEST_PENDING;
            wrapper.handleLoginForRequest(mSpsRequest);
        }else {
            mSpsRequest.getCallback().onError(spsError);
        }
    }

    @Override
    public void onSuccess(SpsResponse<T> spsResponse){
        wrapper.updateUserTokenIfAvailable(spsResponse.getHeaders());
        if (spsResponse.getPayload() instanceof SpsBaseTokenResponsePayload){
            wrapper.updateParentalControlInfoIfRequired();
        }
        mSpsRequest.getCallback().onSuccess(spsResponse);
    }

}
