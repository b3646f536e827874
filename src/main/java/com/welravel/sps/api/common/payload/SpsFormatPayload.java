package com.welravel.sps.api.common.payload;

import com.welravel.sps.api.play.payload.SpsACodec;
import com.welravel.sps.api.play.payload.SpsContainer;
import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.welravel.sps.api.play.payload.SpsTransport;
import com.welravel.sps.api.play.payload.SpsVCodec;
import com.google.gson.annotations.SerializedName;

/**
 * SPS format payload contains parameters for transport, codecs, container
 * and supported DRM on stream.
 */
public class SpsFormatPayload {

    /**
     * Each field is an enum; Gson leaves it null when the key is missing or, by default, when the
     * value matches no constant.
     */
    @SerializedName("acodec")
    private SpsACodec acodec;

    @SerializedName("container")
    private SpsContainer container;

    /**
     * This format-level protection is separate from the top-level protection object that the token
     * response exposes through getProtection.
     */
    @SerializedName("protection")
    private SpsProtectionType protection;

    @SerializedName("transport")
    private SpsTransport transport;

    @SerializedName("vcodec")
    private SpsVCodec vcodec;

    /**
     *
     * @return {@link SpsACodec}
     */
    public SpsACodec getAcodec() {
        return acodec;
    }

    /**
     *
     * @return {@link SpsContainer}
     */
    public SpsContainer getContainer() {
        return container;
    }

    /**
     *
     * @return The {@link SpsProtectionType}
     */
    public SpsProtectionType getProtection() {
        return protection;
    }

    /**
     *
     * @return {@link SpsTransport}
     */
    public SpsTransport getTransport() {
        return transport;
    }

    /**
     *
     * @return {@link SpsVCodec}
     */
    public SpsVCodec getVcodec() {
        return vcodec;
    }

}
