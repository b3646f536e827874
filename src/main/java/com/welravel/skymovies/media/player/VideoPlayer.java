package com.welravel.skymovies.media.player;

import android.view.View;

/**
 * A video player view. Positions and durations are in milliseconds.
 */
public interface VideoPlayer {
    void playUri(String uri);

    void startPlayback();

    void pausePlayback();

    void stopPlayback();

    void seekPlaybackTo(int position);

    void fastForward();

    void rewind();

    void releasePlayer();

    void destroy();

    int getContentDuration();

    int getCurrentPosition();

    View getVideoPlayerView();

    boolean isPlaying();

    boolean isPaused();

    void saveBookmarkPosition();

    void resetBookmarkPosition();

    void setBookmarkPosition(int position);

    void setVideoPlayerListener(VideoPlayerListener listener);

    /**
     * Live streams have no duration and no seeking; their time updates carry the seekable window.
     */
    void setLive(boolean live);
}
