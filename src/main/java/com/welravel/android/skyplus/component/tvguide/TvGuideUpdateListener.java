/*
 * Responds to guide update events: it refreshes the data, runs a pending scroll to now once, and
 * shows an error dialog at most once while the view is active.
 */
package com.welravel.android.skyplus.component.tvguide;

import com.network.DataEvent;
import com.network.DataEventListener;
import com.welravel.android.skyplus.core.TimedItem;

class TvGuideUpdateListener implements DataEventListener {
    final TvGuideView guideView;

    TvGuideUpdateListener(TvGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onDataEvent(DataEvent event) {
        final int channelCount = guideView.dataModel.getChannelCount();
        // lastScrollPosition holds the last seen channel count here; a change, e.g. from 40 to 42
        // channels, forces refreshData(true), while an unchanged count refreshes with false.
        if (channelCount != guideView.lastScrollPosition) {
            guideView.lastScrollPosition = channelCount;
            guideView.refreshData(true);
        } else {
            guideView.refreshData(false);
        }

        if (guideView.pending) {
            guideView.scrollToNow(false);
            guideView.pending = false;
        }

        // Only events with a TimedItem context and a status other than 4 raise the error, and
        // clearing active stops repeats.
        if (event != null && (event.getContext() != null) && (event.getContext() instanceof TimedItem)) {
            int status = event.getStatus();
            if (status != 4 && guideView.active) {
                guideView.callback.showErrorDialog();
                guideView.active = false;
            }
        }
    }
}
