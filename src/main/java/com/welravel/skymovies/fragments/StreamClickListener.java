/*
 * Starts streaming from a movie card on click. An on-demand request is built when the card has a
 * stream id, and a live stream description when the airing helper reports the movie live. Either
 * may be null. Both go to StreamPresenter.startStream after the logo and poster loaders are set
 * from the card's path and the movie-card module type.
 */
package com.welravel.skymovies.fragments;

import android.text.TextUtils;
import android.view.View;

import com.welravel.skymovies.SkyStreamingActivity;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.loginstreaming.model.StreamLoginRequest;
import com.welravel.skymovies.modelhelper.StreamPresenter;

class StreamClickListener implements View.OnClickListener {
    final MovieCardFragment fragment;

    StreamClickListener(MovieCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StreamLoginRequest vodRequest = null;
        LiveStreamInfo liveStreamInfo = null;
        // TextUtils.isEmpty treats null and "" alike, so either leaves vodRequest null.
        if (!TextUtils.isEmpty(fragment.streamId)) {
            vodRequest = new StreamLoginRequest(fragment.title, fragment.streamId);
        }
        // The live description uses the helper's numeric channel id as a string alongside its
        // channel name.
        if (fragment.airingInfoHelper.live) {
            liveStreamInfo = new LiveStreamInfo(fragment.title,
                    Integer.toString(fragment.airingInfoHelper.channelId),
                    fragment.airingInfoHelper.channelName, false);
        }
        // The cast requires the hosting activity to be a SkyStreamingActivity.
        StreamPresenter streamPresenter = new StreamPresenter((SkyStreamingActivity) fragment.getActivity());
        streamPresenter.setLogoLoader(fragment.path);
        streamPresenter.setPosterLoader(ModuleType.MOVIE_CARD);
        streamPresenter.startStream(vodRequest, liveStreamInfo);
    }
}
