/*
 * Describes one playback combination the device supports, set once through the constructor;
 * OptionalParams keeps a list of these, by default two HLS/H264/AAC/TS entries that differ only in
 * protection (VGC and NONE).
 */
package com.welravel.sps.client;

import com.welravel.sps.api.play.payload.SpsACodec;
import com.welravel.sps.api.play.payload.SpsContainer;
import com.welravel.sps.api.play.payload.SpsProtectionType;
import com.welravel.sps.api.play.payload.SpsTransport;
import com.welravel.sps.api.play.payload.SpsVCodec;

public class SpsDevicePlaybackCapabilities {
    private SpsTransport mTransport;
    private SpsProtectionType mProtection;   // can only support one streaming protection type
    private SpsVCodec mVcodec;
    private SpsACodec mAcodec;
    private SpsContainer mContainer;

    /**
     * Argument order is transport, protection, video codec, audio codec, container; to offer
     * several protection types, add one entry per type.
     */
    public SpsDevicePlaybackCapabilities( SpsTransport transport, SpsProtectionType protection, SpsVCodec vcodec, SpsACodec acodec, SpsContainer container ) {
        mTransport = transport;
        mProtection = protection;
        mVcodec = vcodec;
        mAcodec = acodec;
        mContainer = container;
    }

    public SpsACodec getAcodec() {
        return mAcodec;
    }

    public SpsContainer getContainer() {
        return mContainer;
    }

    public SpsProtectionType getProtection() {
        return mProtection;
    }

    public SpsTransport getTransport() {
        return mTransport;
    }

    public SpsVCodec getVcodec() {
        return mVcodec;
    }
}
