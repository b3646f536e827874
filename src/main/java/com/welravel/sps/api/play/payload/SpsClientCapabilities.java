package com.welravel.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Serialised as the request's "client" object, carrying the third-party list and the playback
 * features.
 */
public class SpsClientCapabilities {
    @SerializedName("thirdParties")
    public List<SpsThirdParty> mSpsThirdPartyList;
    @SerializedName("features")
    public SpsClientFeatures mSpsClientFeatures;

    public SpsClientCapabilities(List<SpsThirdParty> spsThirdPartyList, SpsClientFeatures spsClientFeatures) {
        mSpsThirdPartyList = spsThirdPartyList;
        mSpsClientFeatures = spsClientFeatures;
    }
}
