/*
 * Returns private and public key strings fetched by native methods, each given the Context passed
 * at construction; native support comes from SpsNativeLibrary.
 */
package com.welravel.sps.cipher;

import android.content.Context;

import com.welravel.sps.security.SpsNativeLibrary;

public class KeyManager extends SpsNativeLibrary {

    private Context mCtx;

    public KeyManager(Context ctx) {
        mCtx = ctx;
    }

    public String getPrivateKey() {
        return getPrivateKeyFromStorage(mCtx);
    }

    public String getPublicKey() {
        return getPublicKeyFromStorage(mCtx);
    }

    private native String getPrivateKeyFromStorage(Context ctx);

    private native String getPublicKeyFromStorage(Context ctx);
}
