/*
 * Copies the three playback feature settings out of an SpsClientPlaybackFeatures into the
 * "features" object of a play request.
 */
package com.welravel.sps.api.play.payload;

import com.welravel.sps.client.SpsClientPlaybackFeatures;
import com.google.gson.annotations.SerializedName;

public class SpsClientFeatures {

    @SerializedName("resolutionCapping")
    public SpsResolutionCapping mResolutionCapping;
    @SerializedName("adInsertion")
    public boolean mAdInsertion;
    @SerializedName("cdnSelection")
    public boolean mCdnSelection;

    /**
     * Reads each value once here, so later changes to features are not picked up. A null argument
     * throws NullPointerException.
     */
    public SpsClientFeatures(SpsClientPlaybackFeatures features) {
        this.mResolutionCapping = features.getResolutionCapping();
        this.mAdInsertion = features.isAdInsertion();
        this.mCdnSelection = features.isCdnSelection();
    }
}
