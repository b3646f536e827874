package com.network;

import java.util.ArrayList;

/**
 * Hands each event to its listeners in order. A listener may add or remove listeners while an
 * event is being delivered; the change applies from the next event.
 */
public class EventDispatcher {
    private final ArrayList<DataEventListener> listeners = new ArrayList<DataEventListener>();

    public synchronized void addListener(DataEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void addListenerFirst(DataEventListener listener) {
        listeners.remove(listener);
        listeners.add(0, listener);
    }

    public synchronized void removeListener(DataEventListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean contains(DataEventListener listener) {
        return listeners.contains(listener);
    }

    /**
     * Returns false when no listener received the event.
     */
    public boolean dispatch(DataEvent event) {
        ArrayList<DataEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<DataEventListener>(listeners);
        }
        for (DataEventListener listener : copy) {
            listener.onDataEvent(event);
        }
        return !copy.isEmpty();
    }
}
