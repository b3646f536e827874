package com.network;

/**
 * A finished request as the queue reports it to its listeners.
 */
public class ResponseEvent {
    private final Request request;
    private final DataEvent event;

    ResponseEvent(Request request, DataEvent event) {
        this.request = request;
        this.event = event;
    }

    public DataEvent getEvent() {
        return event;
    }
}
