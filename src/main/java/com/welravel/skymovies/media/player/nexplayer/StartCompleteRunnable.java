/*
 * Calls onPlaybackStarted on the listener; posted by onAsyncCmdComplete when command 5 or 6
 * completes without error.
 */
package com.welravel.skymovies.media.player.nexplayer;

class StartCompleteRunnable implements Runnable {
    final NexVideoPlayer player;

    StartCompleteRunnable(NexVideoPlayer nexVideoPlayer) {
        this.player = nexVideoPlayer;
    }

    @Override
    public void run() {
        this.player.videoPlayerListener.onPlaybackStarted();
    }
}
