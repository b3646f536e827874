/*
 * Enumerates the content protection schemes a capability can declare, with NONE for unprotected
 * content.
 */
package com.welravel.sps.api.play.payload;

/**
 * Protection type.
 */
public enum SpsProtectionType {
    WMDRM,
    PLAYREADY,
    VGC,
    MS3,
    FPS,
    NONE
}
