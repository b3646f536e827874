package com.welravel.sps.api.play.payload;

/**
 * Video codec type.
 */
public enum SpsVCodec {
    /**
     * Constant names are serialised as they are; renaming one alters the codec value sent.
     */
    WMV,
    VC1,
    H264
}
