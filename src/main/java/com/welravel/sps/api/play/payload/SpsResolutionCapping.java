/*
 * Selects the resolution cap, SD or HD, sent in client features.
 */
package com.welravel.sps.api.play.payload;

public enum SpsResolutionCapping {
    SD,
    HD,
}
