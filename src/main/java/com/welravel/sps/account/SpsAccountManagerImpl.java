/*
 * Keeps a client's settings and tokens as encoded user data on one device account named after the
 * client. Values are encoded with the key manager's public key and decoded with its private key.
 * Every read or write looks the account up again, creating it if needed, and uses a key prefixed
 * with the client id.
 */
package com.welravel.sps.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.welravel.sps.cipher.Decoder;
import com.welravel.sps.cipher.Encoder;
import com.welravel.sps.cipher.KeyManager;
import com.welravel.sps.client.SpsClient;

public class SpsAccountManagerImpl implements SpsAccountManager {

    private static final String SPS_ACCOUNT_TYPE = "com.welravel.sps.account";
    private static final String SPS_DUMMY_PASSWORD = "SPS_DUMMY_PASSWORD";

    /**
     * Encoded empty string, computed once so isTokenAvailable can treat a token cleared with "" as
     * missing.
     */
    private final String emptyEncodedString;

    private Account mSPSAccount;
    private AccountManager mAndroidAccountManager;
    private SpsClient mClientId;
    private Decoder mDecoder;
    private Encoder mEncoder;

    public SpsAccountManagerImpl(SpsClient client, Context context) {
        KeyManager keyManager = new KeyManager(context);
        mEncoder = new Encoder(keyManager.getPublicKey());
        mDecoder = new Decoder(keyManager.getPrivateKey());
        emptyEncodedString = mEncoder.encodeToBase64String("");
        mClientId = client;
        mAndroidAccountManager = AccountManager.get(context);
        getOrCreateAccount();
    }

    /**
     * For example, key WEB_TOKEN becomes the client's string form followed by "_WEB_TOKEN".
     */
    private String generateKey(Object keyIn) {
        return mClientId + "_" + keyIn;
    }

    /**
     * Returns the first device account whose type is this app's account type and whose name equals
     * the client's enum name, or null when none matches.
     */
    private Account getAccount() {
        for (Account account: mAndroidAccountManager.getAccounts()) {
            if (account.type.equals(SPS_ACCOUNT_TYPE) && account.name.equals(mClientId.name())) {
                return account;
            }
        }
        return null;
    }

    private String getUserData(String key) {
        return mAndroidAccountManager.getUserData(getOrCreateAccount(), key);
    }

    /**
     * Runs on every access, so an account removed outside the app is recreated with the fixed
     * placeholder password and no user data.
     */
    private Account getOrCreateAccount() {
        mSPSAccount = getAccount();
        if (mSPSAccount == null) {
            mSPSAccount = new Account(mClientId.name(), SPS_ACCOUNT_TYPE);
            AccountManager accountManager = mAndroidAccountManager;
            accountManager.addAccountExplicitly(mSPSAccount, SPS_DUMMY_PASSWORD, null);
        }
        return mSPSAccount;
    }

    /**
     * A token counts as present only when it is stored, non-empty and not the encoded empty string
     * that the delete and logout paths write.
     */
    private boolean isTokenAvailable(AccountManagerKeys key) {
        String token = getUserData(generateKey(key));
        return !TextUtils.isEmpty(token) && !emptyEncodedString.equals(token);
    }

    private void removeUserData(String key) {
        mAndroidAccountManager.setUserData(getOrCreateAccount(), key, null);
    }

    private void setUserData(String key, String value) {
        mAndroidAccountManager.setUserData(getOrCreateAccount(), key, value);
    }

    public void deleteWebOAuthToken() {
        writeValue(AccountManagerKeys.WEB_TOKEN, "");
    }

    public String getWebOAuthToken() {
        return readValue(AccountManagerKeys.WEB_TOKEN);
    }

    public boolean isAuthTokenAvailable() {
        return isTokenAvailable(AccountManagerKeys.WEB_TOKEN);
    }

    public boolean isOttTokenAvailable() {
        return isTokenAvailable(AccountManagerKeys.OTT_TOKEN);
    }

    public String readValue(Object key) {
        String value = this.getUserData(generateKey(key));
        // A missing entry is returned as null without decoding.
        return value != null ? mDecoder.decodeFromBase64String(value) : value;
    }

    public void requestLogout() {
        writeValue(AccountManagerKeys.OTT_TOKEN, "");
        writeValue(AccountManagerKeys.WEB_TOKEN, "");
    }

    /**
     * Clears the OTT token before storing the new web token, so an OTT token from an earlier login
     * does not remain beside it.
     */
    public void saveWebOAuthToken(String tokenValue) {
        writeValue(AccountManagerKeys.OTT_TOKEN, "");
        writeValue(AccountManagerKeys.WEB_TOKEN, tokenValue);
    }

    /**
     * Null removes the entry; any other value, including "", is encoded and stored.
     */
    public void writeValue(Object key, String value) {
        String realKey = generateKey(key);
        if (value != null) {
            setUserData(realKey, mEncoder.encodeToBase64String(value));
            return;
        }
        removeUserData(realKey);
    }
}
