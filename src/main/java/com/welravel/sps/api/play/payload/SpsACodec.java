package com.welravel.sps.api.play.payload;

/**
 * Audio Codec type.
 */
public enum SpsACodec {
    /**
     * Gson writes these constant names as they are, so renaming one changes the JSON value sent.
     */
    WMA,
    AAC,
}
