/*
 * Handles a day tab press. The press is ignored while clicks are locked; otherwise it locks
 * clicks, updates the tab bar and asks the fragment to load the chosen day.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

import android.view.View;

class DayButtonListener implements View.OnClickListener {
    final ChannelDayListingFragment owner;

    DayButtonListener(ChannelDayListingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickLocked) return;
        owner.blockClicks();
        if (owner.dayFilter != null) {
            owner.dayFilter.onDayClicked(v);
        }
        owner.dayClicked(owner.dayFilter.getDayIndex(v));
    }
}
