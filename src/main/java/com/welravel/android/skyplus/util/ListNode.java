package com.welravel.android.skyplus.util;

/**
 * Node class for a LockedList.
 */
final class ListNode<E> {
    /**
     * The data
     */
    E value;

    /**
     * next pointer
     */
    ListNode<E> nextNode;

    /**
     * previous pointer
     */
    ListNode<E> prevNode;

    /**
     * Stores the given links only; it never updates the neighbours' pointers.
     */
    ListNode(E value, ListNode<E> prev, ListNode<E> next) {
        this.value = value;
        this.prevNode = prev;
        this.nextNode = next;
    }
}
