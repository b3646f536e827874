/*
 * Called with the stream to play once a linear or on-demand stream is ready.
 */
package com.welravel.skymovies.modelhelper;

import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.loginstreaming.model.StreamLoginRequest;

public interface StreamCallback {

    void onLinearReady(StreamLoginRequest stream);

    void onOnDemandReady(LiveStreamInfo stream);

}
