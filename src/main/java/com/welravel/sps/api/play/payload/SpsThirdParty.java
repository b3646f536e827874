/*
 * Names the third parties that can go in the client's thirdParties list.
 */
package com.welravel.sps.api.play.payload;

public enum SpsThirdParty {
    COMSCORE,
    CONVIVA,
}
