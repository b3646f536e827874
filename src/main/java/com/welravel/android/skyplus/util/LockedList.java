package com.welravel.android.skyplus.util;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A doubly linked list guarded by one lock, walked by the node iterators.
 */
class LockedList<E> {
    final ReentrantLock lock = new ReentrantLock();
    ListNode<E> head;

    /**
     * Unlinks the node under the lock.
     */
    void remove(ListNode<E> node) {
        lock.lock();
        try {
            if (node.prevNode != null) {
                node.prevNode.nextNode = node.nextNode;
            } else if (head == node) {
                head = node.nextNode;
            }
            if (node.nextNode != null) {
                node.nextNode.prevNode = node.prevNode;
            }
            node.prevNode = null;
            node.nextNode = null;
        } finally {
            lock.unlock();
        }
    }
}
