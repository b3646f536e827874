/*
 * Refreshes guide data whenever the refresh source fires; unlike the data listeners, it always
 * passes false.
 */
package com.welravel.android.skyplus.component.tvguide;

import com.welravel.android.skyplus.view.RefreshListener;

class TvGuideRefreshCallback implements RefreshListener<Void> {
    final TvGuideView guideView;

    TvGuideRefreshCallback(TvGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onRefresh(Void v) {
        guideView.refreshData(false);
    }
}
