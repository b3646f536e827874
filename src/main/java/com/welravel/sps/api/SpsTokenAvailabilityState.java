package com.welravel.sps.api;

/**
 * NO_TOKENS means no web token exists, so login cannot be retried. OTT_TOKEN_REQUEST_PENDING is
 * set while a login is in flight.
 */
public enum SpsTokenAvailabilityState {
    NO_OTT_TOKEN,
    OTT_TOKEN_REQUEST_PENDING,
    OK,
    //no tokens -> can't make calls
    NO_TOKENS
}
