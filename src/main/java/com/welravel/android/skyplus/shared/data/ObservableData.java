package com.welravel.android.skyplus.shared.data;

import com.welravel.android.skyplus.view.GuideDataSource;

import java.util.ArrayList;

/**
 * Data that views subscribe to. Each change is handed to every subscriber.
 */
public class ObservableData<T> {
    private final ArrayList<GuideDataSource<T>> subscribers = new ArrayList<GuideDataSource<T>>();

    public synchronized void subscribe(GuideDataSource<T> subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unsubscribe(GuideDataSource<T> subscriber) {
        subscribers.remove(subscriber);
    }

    public void notifySubscribers(T value) {
        ArrayList<GuideDataSource<T>> copy;
        synchronized (this) {
            copy = new ArrayList<GuideDataSource<T>>(subscribers);
        }
        for (GuideDataSource<T> subscriber : copy) {
            subscriber.onDataChanged(value);
        }
    }

    /**
     * Tells subscribers their data is no longer current, without a new value.
     */
    public void notifyInvalidated() {
        notifySubscribers(null);
    }
}
