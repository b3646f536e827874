/*
 * Enumerates the device form factors that can be reported.
 */
package com.welravel.sps.api.play.payload;

/**
 * Device Type.
 */
public enum SpsDeviceType {
    COMPUTER,
    MOBILE,
    CONSOLE,
    TV,
    TABLET,
    SETTOPBOX,
    IPSETTOPBOX
}
