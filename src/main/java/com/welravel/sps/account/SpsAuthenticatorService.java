package com.welravel.sps.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binds the SPS account authenticator for the com.welravel.sps.account type, which the account
 * store's addAccountExplicitly needs.
 */
public class SpsAuthenticatorService extends Service {

    private SpsAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new SpsAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
