/*
 * Enumerates the delivery transports a device capability can declare.
 */
package com.welravel.sps.api.play.payload;

public enum SpsTransport {
    PDL,
    HSS,
    HLS
}
