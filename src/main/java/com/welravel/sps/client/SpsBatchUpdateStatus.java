/*
 * Outcome of a batch update: deleted with confirmation, or cancelled.
 */
package com.welravel.sps.client;

public enum SpsBatchUpdateStatus {
    CONFIRMED_DELETED,
    CANCELLED
}
