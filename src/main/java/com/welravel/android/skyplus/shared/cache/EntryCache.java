package com.welravel.android.skyplus.shared.cache;

import java.util.HashMap;

/**
 * Last good response body per URL, kept for the life of the guide services. Requests that allow
 * it answer from here when the network fails.
 */
public class EntryCache {
    private final HashMap<String, String> entries = new HashMap<String, String>();

    public synchronized void put(String url, String body) {
        entries.put(url, body);
    }

    public synchronized String get(String url) {
        return entries.get(url);
    }
}
