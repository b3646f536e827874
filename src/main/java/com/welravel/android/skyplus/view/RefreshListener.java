/*
 * Receives a value of type T each time a refresh reports one.
 */
package com.welravel.android.skyplus.view;

public interface RefreshListener<T> {
    void onRefresh(T value);
}
