/*
 * Single no-argument hook invoked when an asynchronous operation finishes.
 */
package com.welravel.skymovies.auth;

public interface Callback {

    void onResult();
}
