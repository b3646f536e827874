package com.welravel.skymovies.media.player;

/**
 * Input from VideoPlayerControl's buttons and seek bar.
 */
public interface VideoPlayerControlListener {
    void onPlayPause();

    void onPrevious();

    void onNext();

    void onRewind();

    void onFastForward();

    /**
     * The seek bar's progress when the finger lifts, in ms.
     */
    void onSeekTo(int position);

    void onSeekStarted();
}
