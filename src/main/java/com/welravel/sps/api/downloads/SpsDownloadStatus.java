/*
 * Lifecycle states a download transaction can take, including cancelled and deleted.
 */
package com.welravel.sps.api.downloads;

public enum SpsDownloadStatus {
    BOOKED,
    INITIATED,
    FINALISED,
    CANCELLED,
    DELETED
}
