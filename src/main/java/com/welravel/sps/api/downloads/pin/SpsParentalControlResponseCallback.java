/*
 * Callback for the parental-control request that stores the returned rating and hashed PIN in the
 * account manager as offline PIN values. The manager is taken from the context once, at
 * construction.
 */
package com.welravel.sps.api.downloads.pin;

import com.welravel.sps.account.AccountManagerKeys;
import com.welravel.sps.account.SpsAccountManager;
import com.welravel.sps.client.SpsCallback;
import com.welravel.sps.client.SpsContext;
import com.welravel.sps.errors.SpsError;
import com.welravel.sps.network.provider.SpsResponse;

public class SpsParentalControlResponseCallback implements SpsCallback<SpsParentalControlResponsePayload>{

    private SpsAccountManager mAccountManager;

    public SpsParentalControlResponseCallback(final SpsContext context) {
        mAccountManager = context.getAccountManager();
    }

    @Override
    public void onSuccess(SpsResponse<SpsParentalControlResponsePayload> response) {

        SpsParentalControlResponsePayload payload = response.getPayload();
        // Both values are written as received, including nulls. A response without a payload
        // throws NullPointerException here.
        mAccountManager.writeValue(AccountManagerKeys.OFFLINE_PIN_LEVEL, payload.getRating());
        mAccountManager.writeValue(AccountManagerKeys.OFFLINE_PIN, payload.getHashedPin());
    }

    /**
     * Errors are ignored, so any previously stored offline PIN values remain in place.
     */
    @Override
    public void onError(SpsError error) {

    }
}
