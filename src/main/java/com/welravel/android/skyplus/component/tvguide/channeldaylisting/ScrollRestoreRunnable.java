/*
 * Reapplies the saved horizontal offset of the day tab bar. restoreListState posts this to the
 * view's queue rather than scrolling at once.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

class ScrollRestoreRunnable implements Runnable {
    final ChannelDayListingFragment owner;

    ScrollRestoreRunnable(ChannelDayListingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dayFilterScrollView.scrollTo(owner.dayFilterScrollX, 0);
    }
}
