/*
 * Gets each finished request from RequestQueue, as its owner or a registered listener.
 */
package com.network;

public interface ResponseListener {
    void onResponse(ResponseEvent responseEvent);
}
