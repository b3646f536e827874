package com.welravel.android.skyplus.component.tvguide.nownext;

import android.view.View;

/**
 * A tap on a row's logo area streams that channel: the area's tag holds the channel id, and the
 * channel's name names the stream.
 */
class ChannelLogoClickListener implements View.OnClickListener {
    final NowNextFragment fragment;

    ChannelLogoClickListener(NowNextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Integer) || fragment.listener == null) {
            return;
        }
        int channelId = ((Integer) tag).intValue();
        fragment.listener.onProgrammeChanged(channelId, fragment.guide.getChannelName(channelId));
    }
}
