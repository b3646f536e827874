/*
 * Wraps the channel list. It rebinds rows when its data provider notifies it and prefetches data
 * for the channels around the visible ones. After inflation the fragment must call setAdapter and
 * then setData, since setData rebinds through the adapter and both use the list found in
 * onFinishInflate. A ScrollStateListener tracks the first visible row and, once scrolling stops,
 * saves it as the guide position and prefetches from there.
 */
package com.welravel.android.skyplus.component.tvguide.nownext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.util.Preconditions;
import com.welravel.android.skyplus.view.GuideDataSource;

public class NowNextLaterView extends LinearLayout implements GuideDataSource<Void> {

    private final String tag = "SKY: " + getClass().getSimpleName();
    NowNextDataProvider dataProvider;
    private ListView listView;
    private NowNextAdapter adapter;
    private ChannelGuidePresenter guide;
    private final boolean dataLoaded = false;
    int firstVisibleItem = 0;
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public NowNextLaterView(Context context) {
        super(context);
    }

    public NowNextLaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prefetches starting one row above the saved position. Example: with 6 rows visible the count
     * is 6 + max(9, 10) = 16 channels. A start of -1 is clamped to 0 by prefetchChannels.
     */
    final void prefetchVisibleChannels() {

        int first = dataProvider.getCurrentPosition() -1 ;

        int channelCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
        channelCount +=  Math.max(channelCount + 3, 10);

        dataProvider.prefetchChannels(first, channelCount);
        dataProvider.updateRange(first, channelCount);
    }

    public void notifyDataChanged() {
        // Throws if called before setAdapter. It also throws before setData, after the adapter has
        // already been notified.
        if(adapter == null) throw new NullPointerException();
        adapter.notifyDataSetChanged();
        if(guide == null) throw new NullPointerException();
    }

    public void setData(ChannelGuidePresenter channelGuide, NowNextDataProvider nowNextData) {
        Preconditions.requireNonNull(channelGuide);
        Preconditions.requireNonNull(nowNextData);

        guide = channelGuide;
        dataProvider = nowNextData;

        onDataChanged(null);

        // Restores the list to the position stored in the guide.
        listView.setSelection(dataProvider.getCurrentPosition());
    }

    @Override
    public void onDataChanged(Void param) {
        notifyDataChanged();
    }

    public void scrollToNowChannel() {
        int currentChannelPosition = dataProvider.getCurrentPosition();
        listView.setSelection(currentChannelPosition);
        prefetchVisibleChannels();
    }

    public void refresh() {
        notifyDataChanged();
        prefetchVisibleChannels();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain a ListView with the id android:id/list, which setAdapter and
        // setData both use.
        listView = (ListView) findViewById(android.R.id.list);

        Preconditions.requireNonNull(listView);

        listView.setLongClickable(true);
    }

    public void setAdapter(NowNextAdapter theAdapter) {
        Preconditions.requireNonNull(theAdapter);
        listView.setAdapter(theAdapter);
        adapter = theAdapter;

        listView.setOnScrollListener(new ScrollStateListener(this));
    }
}
