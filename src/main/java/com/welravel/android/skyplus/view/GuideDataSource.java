package com.welravel.android.skyplus.view;

/**
 * A view fed by an ObservableData.
 */
public interface GuideDataSource<T> {
    void onDataChanged(T data);
}
