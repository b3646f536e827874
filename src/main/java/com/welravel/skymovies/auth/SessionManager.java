package com.welravel.skymovies.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.media.loginstreaming.blacklist.BlacklistCheck;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.storage.SecureStorage;

/**
 * Keeps the signed-in session (customer id and OAuth token) encrypted in SecureStorage, and starts
 * the sign-in screen when there is none.
 */
public class SessionManager implements BlacklistCheck, EntitlementsCallback {

    private static final String SESSION_KEY = "login_details";

    private final Context context;
    private final SecureStorage storage;

    public SessionManager(Context context) {
        this.context = context;
        this.storage = new SecureStorage(context);
    }

    /**
     * Replaces any stored session with the credentials from the sign-in page.
     */
    public void storeCredentials(String customerId, String token) {
        LoginDetails details = new LoginDetails();
        details.userId = customerId;
        details.tokenId = token;
        storage.putEncrypted(SESSION_KEY, new Gson().toJson(details));
    }

    /**
     * The stored session, or null when none is stored or it lacks the customer id or the token.
     */
    public LoginDetails getValidSession() {
        String json = storage.getEncrypted(SESSION_KEY);
        LoginDetails details = json == null ? null : new Gson().fromJson(json, LoginDetails.class);
        if (details == null || details.userId == null || details.tokenId == null) {
            return null;
        }
        return details;
    }

    public boolean isSignedIn() {
        return getValidSession() != null;
    }

    /**
     * A session that carries a wholesale provider's session token belongs to a wholesale (partner)
     * customer.
     */
    public boolean isWholesaleUser() {
        LoginDetails details = getValidSession();
        return details != null && details.hasSessionToken();
    }

    /**
     * Playback dialogs offer partner help to wholesale customers.
     */
    @Override
    public boolean isBlocked() {
        return isWholesaleUser();
    }

    /**
     * Removes the stored session and the application's copy of it.
     */
    public void clearSession() {
        storage.putEncrypted(SESSION_KEY, null);
        if (context.getApplicationContext() instanceof SkyApplication) {
            ((SkyApplication) context.getApplicationContext()).setLoginDetails(null);
        }
    }

    /**
     * Writes the HD package and territories into the stored session and the application's copy.
     * An expired OAuth token ends the session; it and an HMAC error are shown to the user. Other
     * failures leave the session as it is.
     */
    @Override
    public void onEntitlementsReceived(EntitlementsResponse response) {
        LoginDetails details = getValidSession();
        if (response.hasTokenExpired()) {
            clearSession();
            showMessage(R.string.your_session_has_expired_please_log_in_again_);
        } else if (response.getError() == EntitlementsResponse.EntitlementsError.HMACError) {
            showMessage(R.string.entitlements_hmac_error);
        } else if (!response.hasError() && details != null) {
            details.hasHd = response.hasHD();
            details.territories = response.getTerritories();
            storage.putEncrypted(SESSION_KEY, new Gson().toJson(details));
            if (context.getApplicationContext() instanceof SkyApplication) {
                LoginDetails current = ((SkyApplication) context.getApplicationContext()).getLoginDetails();
                if (current != null && details.userId.equals(current.userId)) {
                    current.hasHd = details.hasHd;
                    current.territories = details.territories;
                }
            }
        }
    }

    private void showMessage(int message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the sign-in screen for a pending stream. It answers 2001 when the user signs in, and
     * the host activity then runs the callback it was given (SkyStreamingActivity.setAuthCallback).
     */
    public void startSignIn(Callback callback) {
        Intent intent = OAuthSignInActivity.createPreStreamingIntent(context);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 100);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
