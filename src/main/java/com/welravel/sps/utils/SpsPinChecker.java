/*
 * Checks a PIN without any network call. It hashes the PIN's UTF-8 bytes with SHA-256 and compares
 * the hex digest with the hash stored under OFFLINE_PIN in the context's account manager.
 */
package com.welravel.sps.utils;

import android.text.TextUtils;

import com.welravel.sps.account.AccountManagerKeys;
import com.welravel.sps.client.SpsContext;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a PIN offline against the OFFLINE_PIN that the parental-control call stored: the
 * lower-case hex SHA-256 of the PIN's UTF-8 bytes.
 */
public class SpsPinChecker {

    private static final String TAG = SpsPinChecker.class.getSimpleName();

    public boolean verify(String pin, SpsContext context) {
        String hashedPin = context.getAccountManager().readValue(AccountManagerKeys.OFFLINE_PIN);
        // A missing or empty stored hash, or a null PIN, returns false before any hashing.
        if (TextUtils.isEmpty(hashedPin) || pin == null) {
            return false;
        }
        // The comparison ignores case, so an upper-case stored digest still matches. If hash
        // returns null, equalsIgnoreCase gives false.
        return hashedPin.equalsIgnoreCase(hash(pin));
    }

    static String hash(String pin) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(pin.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns a negative byte into 0–255, so each byte gives exactly
                // two hex digits. For example, byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            SpsLogDelegate.get().e(TAG, "hash(): no SHA-256", e);
            return null;
        }
    }
}
