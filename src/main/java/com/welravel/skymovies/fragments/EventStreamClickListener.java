/*
 * Starts playback of the event when the watch button is tapped. It builds a LiveStreamInfo from
 * the title, channel id and service key, then passes it to a StreamPresenter on the host, which
 * must be a SkyStreamingActivity. The logo loader is keyed to the fragment's path and the poster
 * loader to MOVIE_CARD_DETAIL.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

import com.welravel.skymovies.SkyStreamingActivity;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.modelhelper.StreamPresenter;

class EventStreamClickListener implements View.OnClickListener {

    final EventCardDetailFragment fragment;

    EventStreamClickListener(EventCardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LiveStreamInfo streamInfo = new LiveStreamInfo(fragment.eventDetail.title, fragment.eventDetail.channelId,
                fragment.eventDetail.serviceKey, false);
        StreamPresenter presenter = new StreamPresenter((SkyStreamingActivity) fragment.getActivity());
        presenter.setLogoLoader(fragment.path);
        presenter.setPosterLoader(ModuleType.MOVIE_CARD_DETAIL);
        presenter.playOnDemand(streamInfo);
    }
}
