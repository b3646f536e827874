/*
 * Lays out one channel's day listing and responds to presenter data events by updating the list on
 * the UI thread. Each event is passed to ListingUpdateRunnable, which reports connection loss,
 * redraws the rows, sets the channel name and scrolls to a target time. onFinishInflate finds the
 * list. The fragment must then call setAdapter, setCallback and setChannelLineupModel before the
 * first data event arrives, or the update fails.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.shared.errors.ErrorCode;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.android.skyplus.util.Preconditions;
import com.network.DataEvent;
import com.network.DataEventListener;

import java.util.ArrayList;

public class ChannelDayListingView extends LinearLayout implements DataEventListener {

    // components
    ChannelDayAdapter adapter;
    TextView channelNameView;
    ListView listView;
    /**
     * Holds the scroll target time in milliseconds, with -1 meaning none. ListScrollListener
     * writes to it each time scrolling stops.
     */
    ScrollTimeSource callback;
    ChannelGuidePresenter channelLineupModel;
    // state
    private final Context context;
    private final boolean pendingScroll = false;
    private final String tag = "SKY: " + getClass().getSimpleName();
    /**
     * True while a connection error may be shown. It is cleared once an error is shown and set
     * again when a status of 4 arrives.
     */
    private boolean showConnectionError = true;

    public ChannelDayListingView(Context context) {
        super(context);
        this.context = context;
    }

    public ChannelDayListingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void hideNowNextButton() {
        View nowNextButton = findViewById(R.id.nowNextButton);
        if (nowNextButton != null) {
            nowNextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Scroll to a specific time.
     *
     * @param events    Collection of EventItems.
     * @param startTime Start time to seek to.
     */
    final void scrollToTime(ArrayList<EventDetailItem> events, long startTime) {

        // Linear search for the first event whose span contains startTime. Both ends are
        // inclusive, so a time equal to one event's end and the next event's start selects the
        // earlier event. For example, an event starting at 1000 s and lasting 1800 s spans
        // 1,000,000 to 2,800,000 ms. If nothing matches, the list is left where it is.
        for (int x = 0; x < events.size(); x++) {

            long programmeStart = events.get(x).startTime * 1000L;
            long programmeEnd = programmeStart + (events.get(x).duration * 1000L);
            if (startTime >= programmeStart && startTime <= programmeEnd) {

                listView = (ListView) findViewById(android.R.id.list);
                if (listView != null) {
                    listView.setSelection(x);
                }
                break;
            }

        }
    }

    final void updateConnectionState(DataEvent state) {
        if (state != null) {

            // report a lost connection only once until it comes back
            if (state.getStatus() != 4) {
                // The error is reported only once per run of non-4 statuses, so repeated failed
                // events do not repeat the error.
                if (showConnectionError) {
                    channelLineupModel.getErrorHandler().showError(context, ErrorCode.NETWORK_NO_CONNECTION);
                    showConnectionError = false;
                }
            } else {
                showConnectionError = true;
            }

        }
    }

    /**
     * The presenter may call this from another thread, so the update is posted to the UI thread.
     * The context must be an Activity or the cast throws.
     */
    @Override
    public void onDataEvent(DataEvent state) {
        ((Activity) getContext()).runOnUiThread(new ListingUpdateRunnable(this, state));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // hide the "now" button
        hideNowNextButton();
        // The list must exist in the inflated layout. The scroll listener attached below keeps the
        // callback's scroll time in step with where the user last stopped.
        listView = (ListView) findViewById(android.R.id.list);
        Preconditions.requireNonNull(listView);
        channelNameView = (TextView) findViewById(R.id.cdl_channel_name);
        listView.setOnScrollListener(new ListScrollListener(this));

    }

    public void setAdapter(ChannelDayAdapter pAdapter) {
        Preconditions.requireNonNull(pAdapter);
        // ListingUpdateRunnable reads the adapter field and throws if a data event arrives before
        // this is called.
        listView.setAdapter(pAdapter);
        adapter = pAdapter;
    }

    public void setCallback(ScrollTimeSource callback) {
        this.callback = callback;
    }

    public void setChannelLineupModel(ChannelGuidePresenter channelLineupModel) {
        Preconditions.requireNonNull(channelLineupModel);
        this.channelLineupModel = channelLineupModel;
    }
}
