/*
 * Refreshes the guide when data arrives. A Date context first triggers the hourly top picks view,
 * and an Integer context of 98 is ignored unless 98 is the current genre. Every event that is not
 * ignored refreshes the data, and in view type 2 it shows the empty favourites view only when the
 * adapter has no channels.
 */
package com.welravel.android.skyplus.component.tvguide;

import com.network.DataEvent;
import com.network.DataEventListener;
import android.view.View;

import java.util.Date;

class TvGuideDataListener implements DataEventListener {
    final TvGuideView guideView;

    TvGuideDataListener(TvGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onDataEvent(DataEvent event) {
        final Object item = event.getContext();
        if (item instanceof Date) {
            guideView.hourlyTopPicksView.onCreated();
        } else if ((item instanceof Integer) && ((Integer) item).intValue() == 98 && guideView.dataModel.getCurrentGenre() != 98) {
            return;
        }

        guideView.refreshData(true);
        if (guideView.adapter != null && guideView.viewType == 2) {
            guideView.emptyFavouritesView.setVisibility(guideView.adapter.getChannelCount() == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
