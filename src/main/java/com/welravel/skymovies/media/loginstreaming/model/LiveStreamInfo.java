/*
 * Read-only description of a live channel stream. It adds a title, channel and stream ids, an
 * encryption flag and optional extra text to the session fields inherited from PlaybackInfo, which
 * stay settable. Each value is set once in a constructor and exposed only through getters.
 */
package com.welravel.skymovies.media.loginstreaming.model;

public class LiveStreamInfo extends PlaybackInfo {
    private String title;
    private String channelId;
    private String streamId;
    private boolean encrypted;
    private String extra;

    public LiveStreamInfo(String title, String channelId, String streamId,
                          boolean encrypted) {
        this.title = title;
        this.channelId = channelId;
        this.streamId = streamId;
        this.encrypted = encrypted;
    }

    /**
     * Delegates to the four-argument constructor, which leaves extra null.
     */
    public LiveStreamInfo(String title, String channelId, String streamId,
                          boolean encrypted, String extra) {
        this(title, channelId, streamId, encrypted);
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getExtra() {
        return extra;
    }
}
