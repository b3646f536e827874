package com.welravel.skymovies.media.player;

/**
 * Events of a VideoPlayer, delivered on the thread that built it (buffering excepted).
 */
public interface VideoPlayerListener {
    void onBufferingStarted();

    void onBufferingEnded();

    void onPlaybackCompleted();

    void onPlaybackError(int errorCode);

    /**
     * On demand: start 0, end the buffered end in seconds, current in ms. Live: the seekable
     * window start and end and the current position, all in ms.
     */
    void onPlaybackTimeUpdated(int start, int end, int current);

    void onPlaybackPrepared();

    void onPlaybackStarted();

    void onSignalWeak();

    void onSignalOut();
}
