/*
 * Posted by blockClicks 300 ms after it sets the lock, this clears the lock so the day and arrow
 * buttons respond again.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

class ClickUnlockRunnable implements Runnable {
    final ChannelDayListingFragment owner;

    ClickUnlockRunnable(ChannelDayListingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.clickLocked = false;
    }
}
