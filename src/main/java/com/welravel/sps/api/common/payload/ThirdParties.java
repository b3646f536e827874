/*
 * Groups the optional tracking blocks, keyed "COMSCORE" and "CONVIVA"; either field stays null
 * when its key is absent.
 */
package com.welravel.sps.api.common.payload;

import com.google.gson.annotations.SerializedName;

public class ThirdParties {

    @SerializedName("COMSCORE")
    public ComScorePayload comscore;

    @SerializedName("CONVIVA")
    public ConvivaPayload conviva;

}
