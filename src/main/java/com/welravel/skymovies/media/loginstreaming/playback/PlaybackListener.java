/*
 * Callbacks telling the caller that playback was cancelled or failed with a message.
 */
package com.welravel.skymovies.media.loginstreaming.playback;

public interface PlaybackListener {
    public void onCancelled();
    public void onError(String error);
}
