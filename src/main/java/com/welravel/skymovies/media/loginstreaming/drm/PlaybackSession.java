/*
 * Each setter records its value and passes it straight to the wrapped agent session, so the agent
 * receives each value immediately. DrmManager.play calls these setters and then start().
 * getStreamSession exposes the wrapped session so ViewingSessionBroadcastReceiver can match
 * incoming notifications against it.
 */
package com.welravel.skymovies.media.loginstreaming.drm;

import com.solvolia.vgdrm.api.generic.VGDrmURLType;
import com.solvolia.vgdrm.api.media.VGDrmOTTStreamViewingSession;
import com.solvolia.vgdrm.api.media.VGDrmStreamViewingSession;

/**
 * Wraps a DRM OTT stream viewing session.
 */
public class PlaybackSession {

    private VGDrmOTTStreamViewingSession streamSession;
    private String contentId;
    private String drmOfferPacket;
    private String drmToken;
    private String url;
    private VGDrmURLType urlType;

    public PlaybackSession(VGDrmOTTStreamViewingSession streamSession) {
        this.streamSession = streamSession;
    }

    public VGDrmStreamViewingSession getStreamSession() {
        return streamSession;
    }

    public void setUrlType(VGDrmURLType urlType) {
        this.urlType = urlType;
        streamSession.setURLType(this.urlType);
    }

    public void setDrmOfferPacket(String drmOfferPacket) {
        this.drmOfferPacket = drmOfferPacket;
        streamSession.setDrmOfferPacket(this.drmOfferPacket);
    }

    /**
     * The start is asynchronous: progress and readiness arrive later as broadcasts, which
     * ViewingSessionBroadcastReceiver handles.
     */
    public void start() {
        streamSession.startAsync();
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
        this.streamSession.setContentId(contentId);
    }

    public void setDrmToken(String drmToken) {
        this.drmToken = drmToken;
        this.streamSession.setDrmToken(drmToken);
    }

    public void setUrl(String url) {
        this.url = url;
        this.streamSession.setURL(url);
    }
}
