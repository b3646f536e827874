package com.welravel.skymovies.fragments;

import com.welravel.skymovies.activities.VideoActivity;
import com.welravel.skymovies.adapters.OnVideoSelectedListener;
import com.welravel.skymovies.analytics.ModuleType;

class VideoLaunchCallback implements OnVideoSelectedListener {
    final CardDetailFragment fragment;

    VideoLaunchCallback(CardDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void openVideo(String videoCode, String videoTitle) {
        // The video code is the URL to play, followed by its title. The fragment's movie id and
        // tracking path are passed on, tagged as the card-detail module.
        this.fragment.getActivity().startActivity(VideoActivity.newIntent(this.fragment.getActivity(), this.fragment.movieId, videoCode, videoTitle, this.fragment.omniturePath, ModuleType.MOVIE_CARD_DETAIL));
    }
}
