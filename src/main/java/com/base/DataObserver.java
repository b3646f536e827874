package com.base;

/**
 * A part of the guide that loads its data once the service configuration is known.
 */
public interface DataObserver {
    void load();

    void reset();
}
