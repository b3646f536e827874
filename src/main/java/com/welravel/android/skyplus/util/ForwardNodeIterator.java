/*
 * Walks a LockedList from its head along nextNode links, holding the list's lock for each step.
 */
package com.welravel.android.skyplus.util;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Iterator that goes forward through the list.
 */
class ForwardNodeIterator extends LinkedNodeIterator {
    ForwardNodeIterator(LockedList l) {
        super(l);
    }

    @Override
    void advance() {
        final ReentrantLock lock = list.lock;
        lock.lock();
        try {
            // The constructor calls advance while next is still null, so the first step picks
            // head.
            next = (next == null) ? list.head : next.nextNode;
            value = (next == null) ? null : next.value;
        } finally {
            lock.unlock();
        }
    }
}
