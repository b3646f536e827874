/*
 * Whether a cache entry's value is still being fetched or has arrived.
 */
package com.welravel.android.skyplus.shared.data.cache;

public enum CacheState {
    PENDING,
    DONE
}
