/*
 * Reports non-live progress to the listener as a range from 0 to the buffered seconds plus the
 * current position, reading the values updatePlayingTime stored.
 */
package com.welravel.skymovies.media.player.nexplayer;

import android.util.Log;

class TimeUpdateRunnable implements Runnable {
    final NexVideoPlayer player;

    TimeUpdateRunnable(NexVideoPlayer nexVideoPlayer) {
        this.player = nexVideoPlayer;
    }

    @Override
    public void run() {
        // Any Throwable raised here is printed and dropped instead of reaching the handler's
        // looper.
        try {
            Log.d(NexVideoPlayer.TAG, this.player.currentTime + ":(" + this.player.bufferedSeconds + ")");
            this.player.videoPlayerListener.onPlaybackTimeUpdated(0, this.player.bufferedSeconds, this.player.currentTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
