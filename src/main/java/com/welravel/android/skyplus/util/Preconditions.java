/*
 * Throws NullPointerException with a fixed message when the given object is null, otherwise
 * returns.
 */
package com.welravel.android.skyplus.util;

public class Preconditions {
    public static void requireNonNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException("cannot be null, check line number");
        }
    }
}
