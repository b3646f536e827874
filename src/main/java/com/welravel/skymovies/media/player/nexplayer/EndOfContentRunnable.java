/*
 * Tells the player's listener that playback completed; NexVideoPlayer posts it from onEndOfContent
 * after stopping the engine.
 */
package com.welravel.skymovies.media.player.nexplayer;

class EndOfContentRunnable implements Runnable {
    final NexVideoPlayer player;

    EndOfContentRunnable(NexVideoPlayer nexVideoPlayer) {
        this.player = nexVideoPlayer;
    }

    @Override
    public void run() {
        this.player.videoPlayerListener.onPlaybackCompleted();
    }
}
