/*
 * Implements the Android account authenticator contract without acting on any request. Every one
 * of the seven overridden operations returns null, so the framework gets no add-account flow,
 * credential check, property editor, token, label, feature answer or credential update from it.
 * Accounts of this type are instead created directly by SpsAccountManagerImpl through
 * addAccountExplicitly, and values live in account user data rather than framework auth tokens.
 * The constructor only passes the context to the base class.
 */
package com.welravel.sps.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

public class SpsAuthenticator extends AbstractAccountAuthenticator {

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String s, String s2,
                             String[] strings, Bundle bundle) {

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAuthTokenLabel(String authTokenType) {

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {

        return null;
    }

    public SpsAuthenticator(Context context) {
        super(context);
    }
}
