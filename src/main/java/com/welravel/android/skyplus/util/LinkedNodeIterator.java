package com.welravel.android.skyplus.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the nodes of a LockedList.
 */
abstract class LinkedNodeIterator implements Iterator {
    /**
     * The LockedList being iterated.
     */
    final LockedList list;

    /**
     * Last item returned by next(); null if last operation
     * was a remove.
     */
    private ListNode last;

    /**
     * next node to return item for.
     */
    ListNode next;

    /**
     * The next item to return, or null if none.
     */
    Object value;

    LinkedNodeIterator(LockedList l) {
        list = l;
        // advance() runs here, before any subclass constructor body. It may rely only on next
        // starting null, which means start at the head.
        advance();
    }

    /**
     * Set up next and value for next call to next().
     */
    abstract void advance();

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Object next() {
        if (next == null)
            throw new NoSuchElementException();
        last = next;
        // Returns the value captured by the previous advance, then moves on to the node after.
        Object x = value;
        advance();
        return x;
    }

    @Override
    public void remove() {
        ListNode l = last;
        if (l == null)
            throw new IllegalStateException();
        // remove() is allowed once per next(). Clearing last makes a second call throw
        // IllegalStateException.
        last = null;
        list.remove(l);
    }
}
