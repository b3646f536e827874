/*
 * Calls onPlaybackPrepared on the listener; posted once an open command completes and playback
 * from the bookmark has been started.
 */
package com.welravel.skymovies.media.player.nexplayer;

class OpenCompleteRunnable implements Runnable {
    final NexVideoPlayer player;

    OpenCompleteRunnable(NexVideoPlayer nexVideoPlayer) {
        this.player = nexVideoPlayer;
    }

    @Override
    public void run() {
        this.player.videoPlayerListener.onPlaybackPrepared();
    }
}
