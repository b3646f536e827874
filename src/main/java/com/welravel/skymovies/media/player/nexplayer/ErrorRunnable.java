/*
 * Delivers an engine error code to the player's listener on the handler's thread, pausing the
 * engine first if it is still playing.
 */
package com.welravel.skymovies.media.player.nexplayer;

import android.util.Log;

class ErrorRunnable implements Runnable {
    final int errorCode;

    final NexVideoPlayer player;

    ErrorRunnable(NexVideoPlayer nexVideoPlayer, int i) {
        this.player = nexVideoPlayer;
        this.errorCode = i;
    }

    @Override
    public void run() {
        Log.d(NexVideoPlayer.TAG, "runnable called from onError fired");
        // State 3 is what isPlaying reports as playing; the code is -1 when the engine passed a
        // null error.
        if (this.player.nexPlayer.getState() == 3) {
            this.player.nexPlayer.pause();
        }
        if (this.player.videoPlayerListener != null) {
            this.player.videoPlayerListener.onPlaybackError(this.errorCode);
        }
    }
}
