package com.welravel.sps.api.play.payload;

/**
 * Transport container type.
 */
public enum SpsContainer {
    /**
     * Gson sends constant names as they are; renaming one changes the container value.
     */
    TS,
    ASF,
    PIFF,
    MPEGTS,
}
