/*
 * The single callback HeartbeatCallbackImpl invokes when the SPS library asks to stop the stream.
 */
package com.welravel.skymovies.spslibrary;

public interface HeartbeatListener {
    public void onStreamStopRequested();

}
