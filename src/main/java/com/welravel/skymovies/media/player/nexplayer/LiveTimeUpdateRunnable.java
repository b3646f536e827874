/*
 * Reports a live stream's seekable window and the current position to the listener, using the
 * range captured in onTime and the player's shared currentTime.
 */
package com.welravel.skymovies.media.player.nexplayer;

import android.util.Log;

class LiveTimeUpdateRunnable implements Runnable {
    final int startTime;
    final int endTime;

    final NexVideoPlayer player;

    LiveTimeUpdateRunnable(NexVideoPlayer player, int startTime, int endTime) {
        this.player = player;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        try {
            this.player.videoPlayerListener.onPlaybackTimeUpdated(this.startTime, this.endTime, this.player.currentTime);
            // Start and end are logged as whole seconds: 60000 and 180000 print as S: 60 E: 180,
            // followed by the buffered seconds.
            Log.d(NexVideoPlayer.TAG, "[Live] S: " + (this.startTime / 1000) + " E: " + (this.endTime / 1000) + "B(" + this.player.bufferedSeconds + "). C: " + this.player.currentTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
