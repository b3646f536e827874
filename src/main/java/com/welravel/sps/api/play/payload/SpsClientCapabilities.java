package com.welravel.sps.api.play.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Serialised as the request's "client" object, carrying the third-party list.
 */
public class SpsClientCapabilities {
    @SerializedName("thirdParties")
    public List<SpsThirdParty> mSpsThirdPartyList;

    public SpsClientCapabilities(List<SpsThirdParty> spsThirdPartyList, SpsClientFeatures spsClientFeatures) {
        mSpsThirdPartyList = spsThirdPartyList;
    }
}
