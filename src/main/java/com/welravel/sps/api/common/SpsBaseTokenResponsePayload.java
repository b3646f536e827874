/*
 * Gson fills this class from a token response, a generic holder whose protection and endpoint
 * element types are chosen by the caller through T and K. The asset's format and endpoints are
 * reachable only through the getters, which read through the nested asset object, and the
 * third-party getters pick out tracking identifiers.
 */
package com.welravel.sps.api.common;

import com.welravel.sps.api.common.payload.SpsAssetPayload;
import com.welravel.sps.api.common.payload.SpsBaseEndpointPayload;
import com.welravel.sps.api.common.payload.SpsBaseProtectionPayload;
import com.welravel.sps.api.common.payload.ThirdParties;
import com.welravel.sps.api.play.payload.SpsACodec;
import com.welravel.sps.api.play.payload.SpsContainer;
import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.welravel.sps.api.play.payload.SpsTransport;
import com.welravel.sps.api.play.payload.SpsVCodec;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpsBaseTokenResponsePayload<T extends SpsBaseProtectionPayload, K extends SpsBaseEndpointPayload> {

    @SerializedName("protection")
    public T protection;

    @SerializedName("asset")
    private SpsAssetPayload<K> assetObj;

    @SerializedName("thirdParties")
    public ThirdParties thirdParties;

    /**
     * The five format getters read assetObj.format directly, so the response must hold both an
     * "asset" and a "format" object before any of them is called.
     */
    public SpsACodec getAssetAcodec() {
        return this.assetObj.format.getAcodec();
    }

    public SpsContainer getAssetContainer() {
        return this.assetObj.format.getContainer();
    }

    public SpsProtectionType getAssetProtectionType() {
        return this.assetObj.format.getProtection();
    }

    public SpsTransport getAssetTransport() {
        return this.assetObj.format.getTransport();
    }

    public SpsVCodec getAssetVcodec() {
        return this.assetObj.format.getVcodec();
    }

    /**
     * Each third-party getter returns null when the "thirdParties" block or the named provider
     * inside it is absent, rather than reading a field from a missing object.
     */
    public String getComscoreContentId() {
        return null != thirdParties && null != thirdParties.comscore ? thirdParties.comscore.contentId : null;
    }

    public String getComscoreUserId() {
        return null != thirdParties && null != thirdParties.comscore ? thirdParties.comscore.userId : null;
    }

    public String getConvivaUserId() {
        return null != thirdParties && null != thirdParties.conviva ? thirdParties.conviva.userId : null;
    }

    /**
     * The list holds endpoint objects of type K, as declared by the caller's choice of generic
     * type.
     */
    public List<K> getEndpointsArray() {
        return assetObj.getEndpoints();
    }

    public T getProtection() {
        return protection;
    }

}
