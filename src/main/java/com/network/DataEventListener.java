/*
 * Receives each DataEvent that an EventDispatcher hands to its listeners.
 */
package com.network;

public interface DataEventListener {
    void onDataEvent(DataEvent event);
}
