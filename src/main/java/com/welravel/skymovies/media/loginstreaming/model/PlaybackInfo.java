/*
 * Mutable holder for the session data a playback launch needs: token, base URL, user name and the
 * play-event payload. Each field starts null until its setter runs. ChannelPlaybackLauncher copies
 * these fields from LiveStreamInfo into the player's intent extras.
 */
package com.welravel.skymovies.media.loginstreaming.model;

import com.welravel.sps.api.play.payload.SpsBasePlayEvents;

public class PlaybackInfo {
    private String ndsToken;
    private String baseUrl;
    private String userName;
    private SpsBasePlayEvents playEvents;

    public void setPlayEvents(SpsBasePlayEvents playEvents) {
        this.playEvents = playEvents;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNdsToken(String ndsToken) {
        this.ndsToken = ndsToken;
    }

    public SpsBasePlayEvents getPlayEvents() {
        return playEvents;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getNdsToken() {
        return ndsToken;
    }
}
