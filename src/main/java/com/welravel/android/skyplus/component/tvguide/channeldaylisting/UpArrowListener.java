/*
 * Same as the down arrow, with the same click lock and loading view, but it steps the channel by
 * -1 before reloading.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

import android.view.View;

class UpArrowListener implements View.OnClickListener {
    final ChannelDayListingFragment owner;

    UpArrowListener(ChannelDayListingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickLocked) return;
        owner.blockClicks();

        owner.emptyView.setVisibility(View.VISIBLE);
        // go up a channel
        owner.lineupModel.cycleChannel(-1);
        owner.lineupModel.refreshCurrentChannel();
    }
}
