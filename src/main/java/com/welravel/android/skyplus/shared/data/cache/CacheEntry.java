package com.welravel.android.skyplus.shared.data.cache;

/**
 * A cached value with its state: PENDING while it is being fetched, DONE once it arrived.
 */
public class CacheEntry<T> {
    private final T value;
    private final CacheState state;

    public CacheEntry(T value, CacheState state) {
        this.value = value;
        this.state = state;
    }

    public T getValue() {
        return value;
    }

    public CacheState getState() {
        return state;
    }
}
