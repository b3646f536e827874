package com.welravel.sps.security;

/**
 * Loads the native library that holds the library's RSA key pair, before any subclass's native
 * methods are called.
 */
public class SpsNativeLibrary {

    static {
        System.loadLibrary("spskeys");
    }
}
