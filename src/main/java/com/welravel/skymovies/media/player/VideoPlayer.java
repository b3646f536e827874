package com.welravel.skymovies.media.player;

import android.view.View;

/**
 * A video player view. Positions and durations are in milliseconds.
 */
public interface VideoPlayer {
    void playUri(String uri);

    void startPlayback2();

    void pausePlayback2();

    void stopPlayback2();

    void seekPlaybackTo2(int position);

    void fastForward2();

    void rewind2();

    void releasePlayer();

    void destroy2();

    int getContentDuration();

    int getCurrentPosition();

    View getVideoPlayerView();

    boolean isPlaying2();

    boolean isPaused2();

    void saveBookmarkPosition();

    void resetBookmarkPosition();

    void setBookmarkPosition(int position);

    void setVideoPlayerListener(VideoPlayerListener listener);

    /**
     * Live streams have no duration and no seeking; their time updates carry the seekable window.
     */
    void setLive(boolean live);
}
