/*
 * Stores strings in a private SharedPreferences file in two ways. Folded values are Base64 of
 * their UTF-8 bytes under the caller's key. Encrypted values go under the key prefixed with enc_,
 * as a 12-byte random IV followed by the AES/GCM output. getKey makes a 16-byte AES key the first
 * time encryption needs one and keeps it in the same file, so later reads reuse it.
 */
package com.welravel.skymovies.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps values in the app's private preferences without plain text at rest. "Folded" values are
 * stored Base64 encoded; "encrypted" values are stored AES/GCM encrypted with a key made for this
 * install. A null value removes the key.
 */
public class SecureStorage {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SharedPreferences preferences;

    public SecureStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("secure_storage", Context.MODE_PRIVATE);
    }

    public String getFolded(String key) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        return new String(Base64.decode(stored, Base64.NO_WRAP), UTF8);
    }

    public void putFolded(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP)).apply();
        }
    }

    public String getEncrypted(String key) {
        // The enc_ prefix keeps an encrypted entry apart from a folded one stored under the same
        // name.
        String stored = preferences.getString("enc_" + key, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV, and the rest is ciphertext plus the 128-bit tag. A
            // changed key or altered data fails the tag check and, like any other error here,
            // yields null.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    public void putEncrypted(String key, String value) {
        if (value == null) {
            preferences.edit().remove("enc_" + key).apply();
            return;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF8));
            // For the 3-byte value abc, 12 IV bytes plus 3 ciphertext bytes and 16 tag bytes make
            // 31, stored as 44 Base64 characters.
            byte[] data = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, data, 0, iv.length);
            System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
            preferences.edit().putString("enc_" + key, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // Unlike reads, a failed write throws, so the caller learns the value was not kept.
            throw new IllegalStateException("Unable to store " + key, e);
        }
    }

    private synchronized SecretKeySpec getKey() {
        String stored = preferences.getString("install_key", null);
        byte[] key;
        if (stored == null) {
            key = new byte[16];
            new SecureRandom().nextBytes(key);
            // commit writes at once, inside the synchronized method, so two threads on this
            // instance cannot each create a different key.
            preferences.edit().putString("install_key", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        } else {
            key = Base64.decode(stored, Base64.NO_WRAP);
        }
        return new SecretKeySpec(key, "AES");
    }
}
