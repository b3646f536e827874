/*
 * Stand-in for the SPS library's signing secret (com.welravel.sps.security.HMAC, not in the first
 * commit): HmacSHA256 with a release key and a debug key of this stand-in's own. They are NOT the
 * service's keys; the local stand-in server (stubs/server, SpsEndpoints) signs and checks with
 * this same class, so both sides share them.
 */
package com.welravel.sps.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HMAC {

    private static final String ALGORITHM = "HmacSHA256";
    private static final String STANDIN_RELEASE_KEY = "stand-in release key: local SPS stand-in only";
    private static final String STANDIN_DEBUG_KEY = "stand-in debug key: local SPS stand-in only";

    private HMAC() {
    }

    /**
     * Base64 (no wrap) of the HmacSHA256 of the content's UTF-8 bytes, with the debug or the
     * release key. The text holds no ',' or '"', so it fits the signature header.
     */
    public static String getSignature(String content, boolean debug) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec((debug ? STANDIN_DEBUG_KEY : STANDIN_RELEASE_KEY).getBytes(utf8), ALGORITHM));
            return Base64.encodeToString(mac.doFinal(content.getBytes(utf8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("HMAC unavailable", e);
        }
    }
}
