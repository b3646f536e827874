/*
 * Handles the server's reply to a logout request by asking the account manager to log out. It does
 * this on error and on success alike, so the local logout happens whatever the server call
 * returns.
 */
package com.welravel.sps.api;

import com.welravel.sps.api.logout.SpsLogoutResponsePayload;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsResponse;

class LogoutCallback implements SpsCallback<SpsLogoutResponsePayload> {

    final SpsNetworkWrapper wrapper;

    LogoutCallback(SpsNetworkWrapper spsNetworkWrapper) {
        this.wrapper = spsNetworkWrapper;
    }

    @Override
    public void onError(SpsError spsError) {
        wrapper.mContext.getAccountManager().requestLogout();
    }

    @Override
    public void onSuccess(SpsResponse<SpsLogoutResponsePayload> spsLogoutResponsePayloadSpsResponse) {
        wrapper.mContext.getAccountManager().requestLogout();
    }

}
