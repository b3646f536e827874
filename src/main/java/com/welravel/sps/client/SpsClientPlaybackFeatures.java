/*
 * Read-only bundle of two feature flags and a resolution cap, set only through the constructor;
 * OptionalParams defaults it to ad insertion and CDN selection on, capped to SD.
 */
package com.welravel.sps.client;

import com.welravel.sps.api.play.payload.SpsResolutionCapping;

public class SpsClientPlaybackFeatures {
    private boolean adInsertion;
    private boolean cdnSelection;
    private SpsResolutionCapping resolutionCapping;

    public SpsClientPlaybackFeatures(boolean adInsertion, boolean cdnSelection, SpsResolutionCapping resolutionCapping) {
        this.adInsertion = adInsertion;
        this.cdnSelection = cdnSelection;
        this.resolutionCapping = resolutionCapping;
    }

    public SpsResolutionCapping getResolutionCapping() {
        return resolutionCapping;
    }

    public boolean isAdInsertion() {
        return adInsertion;
    }

    public boolean isCdnSelection() {
        return cdnSelection;
    }
}
