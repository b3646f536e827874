package com.welravel.android.skyplus.shared.service;

import com.base.DataObserver;
import com.network.DataEvent;
import com.network.DataEventListener;
import com.network.EventDispatcher;

/**
 * Base of a guide service: it loads when the guide is configured and tells its update listeners
 * when its data changed. dataEvent is the last event it sent.
 */
public class DataService implements DataObserver {
    protected AppModel appModel;
    protected DataEvent dataEvent;
    private final EventDispatcher updateDispatcher = new EventDispatcher();

    public DataService(AppModel appModel) {
        this.appModel = appModel;
    }

    @Override
    public void load() {
        dataEvent = null;
    }

    @Override
    public void reset() {
        dataEvent = null;
    }

    public void notifyListeners(DataEvent event) {
        updateDispatcher.dispatch(event);
    }

    public void addUpdateListener(DataEventListener listener) {
        updateDispatcher.addListener(listener);
    }

    public void removeUpdateListener(DataEventListener listener) {
        updateDispatcher.removeListener(listener);
    }
}
