/*
 * Copies the list's first visible row into the owner view and, when scrolling stops, saves that
 * row as the guide position and prefetches around it. Nothing is saved before the owner has a data
 * provider.
 */
package com.welravel.android.skyplus.component.tvguide.nownext;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {
    final NowNextLaterView owner;
    ScrollStateListener(NowNextLaterView owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        owner.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        owner.scrollState = scrollState;
        if (owner.dataProvider != null && scrollState == SCROLL_STATE_IDLE) {

            owner.dataProvider.setCurrentPosition(owner.firstVisibleItem);

            owner.prefetchVisibleChannels();
        }
    }
}
