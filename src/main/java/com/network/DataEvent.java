package com.network;

/**
 * One event of the guide: a network result, a state change or a loaded image. Status 4 means OK;
 * the context tells the listener what the event is about and data holds what was loaded.
 */
public class DataEvent {
    public static final int STATUS_OK = 4;

    private int status;
    private final Object context;
    private Object data;

    public DataEvent(int status) {
        this.status = status;
        this.context = null;
    }

    public DataEvent(Object context) {
        this.status = STATUS_OK;
        this.context = context;
    }

    DataEvent(int status, Object context, Object data) {
        this.status = status;
        this.context = context;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public Object getContext() {
        return context;
    }

    public Object getData() {
        return data;
    }
}
