/*
 * Told once the guide is ready, so the caller can refresh its views.
 */
package com.welravel.android.core;

public interface RefreshListener {
    void onRefresh();
}
