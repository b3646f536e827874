/*
 * Closes the wrapped player's engine when run; NexVideoPlayer posts it after command 8 completes,
 * and any Throwable from close is printed and dropped.
 */
package com.welravel.skymovies.media.player.nexplayer;

import android.util.Log;

class CloseRunnable implements Runnable {
    final NexVideoPlayer player;

    CloseRunnable(NexVideoPlayer nexVideoPlayer) {
        this.player = nexVideoPlayer;
    }

    @Override
    public void run() {
        try {
            Log.d(NexVideoPlayer.TAG, "[MAIN] run NexPlayerClose()");
            this.player.nexPlayer.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
