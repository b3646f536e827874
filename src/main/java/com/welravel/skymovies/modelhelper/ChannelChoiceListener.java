/*
 * Maps a tap in the two-item playback choice dialog to a stream start on the presenter, using the
 * linear channel and on-demand item fixed when the dialog was built.
 */
package com.welravel.skymovies.modelhelper;

import android.content.DialogInterface;

import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.loginstreaming.model.StreamLoginRequest;

class ChannelChoiceListener implements DialogInterface.OnClickListener {

    final StreamPresenter presenter;
    final StreamLoginRequest linearChannel;
    final LiveStreamInfo onDemandItem;

    ChannelChoiceListener(StreamPresenter presenter, StreamLoginRequest linearChannel, LiveStreamInfo onDemandItem) {
        this.presenter = presenter;
        this.linearChannel = linearChannel;
        this.onDemandItem = onDemandItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's index: 0 plays the linear channel, 1 plays the on-demand
        // item, and any other value does nothing.
        switch (which) {
            case 0:
                presenter.playLinear(linearChannel);
                break;
            case 1:
                presenter.playOnDemandStream(onDemandItem);
                break;
        }
    }
}
