/*
 * On click, builds a LiveStreamInfo from the event item's channel name, channel id and service
 * key. A StreamPresenter then plays it on demand, using the fragment's path as the logo loader and
 * movie-card posters.
 */
package com.welravel.skymovies.fragments;

import android.view.View;

import com.welravel.skymovies.SkyStreamingActivity;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.modelhelper.StreamPresenter;

class StreamingLoginClickListener implements View.OnClickListener {

	final EventDetailFragment fragment;
	
	StreamingLoginClickListener(EventDetailFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		LiveStreamInfo streamInfo = new LiveStreamInfo(fragment.item.channelName, fragment.item.channelId, fragment.item.serviceKey, false);
		// The host activity must be a SkyStreamingActivity, or this cast throws
		// ClassCastException.
		StreamPresenter streamPresenter = new StreamPresenter((SkyStreamingActivity) fragment.getActivity());
		streamPresenter.setLogoLoader(fragment.path);
		streamPresenter.setPosterLoader(ModuleType.MOVIE_CARD);
		streamPresenter.playOnDemand(streamInfo);
	}

}
