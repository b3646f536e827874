/*
 * Keeps a list of refresh listeners. While at least one is registered, a main-thread tick calls
 * each listener's onRefresh with null once a minute. Adding the first listener starts the tick,
 * and removing the last one stops it.
 */
package com.welravel.android.skyplus.shared.data;

import android.os.Handler;
import android.os.Looper;

import com.welravel.android.skyplus.view.RefreshListener;

import java.util.ArrayList;

/**
 * A model part whose listeners are refreshed once a minute while any is registered, so time-bound
 * views (the now line) move on.
 */
public class ModelComponent<T> {
    static final long TICK_MS = 60 * 1000;

    private final ArrayList<RefreshListener<T>> listeners = new ArrayList<RefreshListener<T>>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refreshListeners();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public void addListener(RefreshListener<T> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // A size of 1 here means the list was empty before, or the sole listener was added again.
        // Removing any pending tick first keeps only one tick running, and a repeated add restarts
        // the minute.
        if (listeners.size() == 1) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void removeListener(RefreshListener<T> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }

    protected void refreshListeners() {
        // Iterates over a copy, so a listener may add or remove listeners during its refresh.
        for (RefreshListener<T> listener : new ArrayList<RefreshListener<T>>(listeners)) {
            listener.onRefresh(null);
        }
    }
}
