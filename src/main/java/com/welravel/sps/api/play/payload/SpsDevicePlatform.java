/*
 * Enumerates device platforms, from desktop systems to TVs and mobile.
 */
package com.welravel.sps.api.play.payload;

/**
 * Device Platform type.
 */
public enum SpsDevicePlatform {
    PC,
    MAC,
    LG,
    YOUVIEW,
    ROKU,
    ANDROID,
    IOS
}
