package com.welravel.android.skyplus.shared.data.cache;

import android.os.SystemClock;
import android.util.LruCache;

/**
 * A size-bounded cache whose entries each live for their own time. An expired entry reads as
 * missing and is dropped; past maxSize the least recently used entry goes.
 */
public class ExpiringCache<K, V> {
    private final LruCache<K, Timed<V>> entries;

    public ExpiringCache(int maxSize) {
        entries = new LruCache<K, Timed<V>>(maxSize);
    }

    public synchronized V get(K key) {
        Timed<V> timed = entries.get(key);
        if (timed == null) {
            return null;
        }
        if (SystemClock.elapsedRealtime() >= timed.expiresAt) {
            entries.remove(key);
            return null;
        }
        return timed.value;
    }

    public synchronized void put(K key, V value, long ttlMs) {
        entries.put(key, new Timed<V>(value, SystemClock.elapsedRealtime() + ttlMs));
    }

    private static final class Timed<V> {
        final V value;
        final long expiresAt;

        Timed(V value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }
}
