package com.welravel.android.skyplus.component.tvguide.nownext;

import android.view.View;

import com.welravel.android.skyplus.shared.items.ChannelItem;

/**
 * A tap on a row's logo area streams that channel: the area's tag holds the channel id, and the
 * channel's service key names the stream, as a long press in the grid does.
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
        ChannelItem channel = fragment.guide.getChannel(Integer.valueOf(channelId));
        fragment.listener.onProgrammeChanged(channelId, channel == null ? null : channel.serviceKey);
    }
}
