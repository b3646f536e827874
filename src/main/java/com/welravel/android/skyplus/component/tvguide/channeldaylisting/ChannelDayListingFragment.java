package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.welravel.android.core.Bootstrap;
import com.welravel.android.skyplus.ConnectivityFragment;
import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.component.tvguide.DayTabs;
import com.welravel.android.skyplus.core.GuideServices;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.network.DataEvent;
import com.network.DataEventListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Fragment displays a list of events for a given channel and day.
 */
public class ChannelDayListingFragment extends ConnectivityFragment implements AdapterView.OnItemClickListener, DataEventListener, ScrollTimeSource {

    ChannelGuidePresenter lineupModel;
    protected GuideServices guideServices;
    DayTabs dayFilter;
    HorizontalScrollView dayFilterScrollView;
    View emptyView; // this is the "loading..." view
    /**
     * Set by blockClicks and cleared 300 ms later. The arrow and day buttons ignore taps while it
     * is set.
     */
    boolean clickLocked = false;
    private ListingCallback callback;
    private ChannelDayAdapter adapter;
    private ListView listView;
    private ViewGroup rootView;
    private ChannelDayListingView listingView;
    /**
     * Scroll target in epoch milliseconds. -1 means no target, and updates then seek to the
     * current time.
     */
    private long scrollTime = -1;
    /**
     * Non-null from an item click or restored bundle until restoreListState consumes it. While
     * set, it takes priority over seeking by time.
     */
    private Parcelable savedListState;
    private boolean viewCreated;
    private View networkUnavailableView;
    int dayFilterScrollX = 0;
    private final View.OnClickListener upArrowListener = new UpArrowListener(this);
    private final View.OnClickListener downArrowListener = new DownArrowListener(this);
    private final View.OnClickListener dayListener = new DayButtonListener(this);

    /**
     * The day is selected before its date is set. refreshCurrentChannel goes last because it starts
     * the load. The loading view stays until the next model event hides it.
     */
    private void showDay(int dayIndex) {
        // Start the receiving data.
        emptyView.setVisibility(View.VISIBLE);

        lineupModel.selectDay(dayIndex);

        Date selectedDate = dateForDay(dayIndex);

        lineupModel.changeDate(selectedDate);

        // This triggers the loading of data from the server so once the data has loaded we can scroll to
        // the correct position.
        lineupModel.refreshCurrentChannel();

    }

    /**
     * Adds dayIndex calendar days to a copy of the model's start date, keeping the time of day.
     * Example: start 10:00 on the 30th of a 30-day month, index 2, gives 10:00 on the 2nd of the
     * next month.
     */
    private Date dateForDay(int dayIndex) {
        Date date = new Date(lineupModel.getCurrentDate().getTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.add(Calendar.DAY_OF_MONTH, dayIndex);

        date = calendar.getTime();
        return date;
    }


    public static ChannelDayListingFragment newInstance() {
        return new ChannelDayListingFragment();
    }

    /**
     * moveToDay must run before showDay, because it reads the selected day before it changes. Day
     * 0 clears the target so the list seeks to now. Other days seed a missing target from the
     * first visible event, or from now when today is showing.
     */
    final void dayClicked(int dayIndex) {
        if (dayFilter != null) {
            dayFilter.selectDay(dayIndex);
        }
        if (dayIndex != 0) {
            // Set a scroll time relative to the original one.
            if (getScrollTime() == -1 && lineupModel.getCurrentDayIndex() != 0) {
                // Take the time from the first item in the list. Not the current time.
                EventDetailItem first = lineupModel.getEvent(listView.getFirstVisiblePosition());

                // This is the time from the first event in the list.
                // Think of it as the start of viewing period when moving between days
                setScrollTime(first.startTime * 1000L);

            } else if (getScrollTime() == -1) {
                // If the start time was now then this is also now but next day.
                setScrollTime(new Date().getTime());
            }

            moveToDay(dayIndex);
        } else {
            // If it is Today then don't try to seek.
            setScrollTime(-1);

        }
        showDay(dayIndex);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this on the UI thread.
     */
    final void blockClicks() {
        clickLocked = true;

        // unblock the clicks later
        Handler uiThread = new Handler();
        uiThread.postDelayed(new ClickUnlockRunnable(this), 300);
    }

    @Override
    public long getScrollTime() {
        return scrollTime;
    }

    /**
     * Both branches give selectedDay minus currentDay. Example: day 1 to day 3 adds 172,800,000
     * ms. The product is int arithmetic, which stays in range up to 24 days; the seven tabs give
     * at most 6. A target of -1 must be replaced beforehand.
     */
    public void moveToDay(int selectedDay) {
        int currentDay = lineupModel.getCurrentDayIndex();
        int offset = 0;

        if (currentDay > selectedDay) {
            offset = -(currentDay - selectedDay);
        } else {
            offset = selectedDay - currentDay;
        }

        setScrollTime(getScrollTime() + (offset * 24 * 60 * 60 * 1000));

    }

    @Override
    public void setScrollTime(long time) {
        scrollTime = time;

    }

    /**
     * Any model event hides the loading view.
     */
    @Override
    public void onDataEvent(DataEvent state) {
        emptyView.setVisibility(View.GONE);

    }

    @Override
    public void onConnectionChanged(boolean hasData) {
        super.onConnectionChanged(hasData);

        // On reconnect the current channel is reloaded.
        if (hasData) {
            lineupModel.refreshCurrentChannel();
            networkUnavailableView.setVisibility(View.GONE);
        } else {
            networkUnavailableView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * One-shot: the saved state is cleared after use. Returning true makes the listing skip its
     * time seek. The day strip's scroll is deferred to the scroll view's message queue.
     */
    @Override
    public boolean restoreListState() {
        if (savedListState != null) {
            // restore the state
            listView.onRestoreInstanceState(savedListState);
            // need to restore the position of the day filter scroll view too.
            dayFilterScrollView.post(new ScrollRestoreRunnable(this));

            savedListState = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must implement ListingCallback, or this cast throws
        // ClassCastException.
        callback = (ListingCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.channel_daylisting_layout, null);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        emptyView = rootView.findViewById(android.R.id.empty);
        networkUnavailableView = rootView.findViewById(R.id.network_unavailable);

        View upArrow = rootView.findViewById(R.id.up_arrow);
        upArrow.setOnClickListener(upArrowListener);
        View downArrow = rootView.findViewById(R.id.down_arrow);
        downArrow.setOnClickListener(downArrowListener);

        dayFilterScrollView = (HorizontalScrollView) rootView.findViewById(R.id.dayFilterScrollView);

        // day button listeners
        rootView.findViewById(R.id.day1).setOnClickListener(dayListener);
        rootView.findViewById(R.id.day2).setOnClickListener(dayListener);
        rootView.findViewById(R.id.day3).setOnClickListener(dayListener);
        rootView.findViewById(R.id.day4).setOnClickListener(dayListener);
        rootView.findViewById(R.id.day5).setOnClickListener(dayListener);
        rootView.findViewById(R.id.day6).setOnClickListener(dayListener);
        rootView.findViewById(R.id.day7).setOnClickListener(dayListener);

        // create model
        guideServices = Bootstrap.getInstance().getServices(getActivity());
        lineupModel = guideServices.getTvGuide();

        // start the guide at today.
        if (savedInstanceState == null && !viewCreated) {
            // Resets to today only on the first creation without saved state. viewCreated lives on
            // the fragment, so a recreated view keeps the current day.
            lineupModel.changeDate(null);
            lineupModel.selectDay(0);
        }

        // create listing
        adapter = new ChannelDayAdapter(lineupModel, getActivity());

        // Wired before onResume registers the listeners that deliver model events to this view.
        listingView = (ChannelDayListingView) rootView.findViewById(R.id.channel_daylisting_view);
        listingView.setCallback(this);
        listingView.setAdapter(adapter);
        listingView.setChannelLineupModel(lineupModel);

        // set up the day filter
        dayFilter = new DayTabs(rootView, lineupModel.getDayLabels(), R.id.channel_listing_day_bar);
        dayFilter.selectDay(lineupModel.getCurrentDayIndex());

        // Restore list and day filter state.
        if (savedInstanceState != null) {
            // Keys must match onSaveInstanceState. Missing values fall back to no target, scroll
            // 0, now and day 0.
            scrollTime = savedInstanceState.getLong("position", -1);
            savedListState = savedInstanceState.getParcelable("listview_state");
            dayFilterScrollX = savedInstanceState.getInt("day_filter_position", 0);
            lineupModel.changeDate(new Date(
                    savedInstanceState.getLong("SELECTED_DATE", new Date().getTime())));
            lineupModel.selectDay(savedInstanceState.getInt("SELECTED_DAY_INDEX", 0));
        }

        viewCreated = true;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaves the model on today, as a fresh start would.
        if (lineupModel != null) {
            lineupModel.changeDate(null);
            lineupModel.selectDay(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        // Rows without a RowHolder tag are ignored.
        if (v.getTag() != null && ((RowHolder) v.getTag()).eventItem != null) {
            RowHolder holder = (RowHolder) v.getTag();

            // save the event id and channel id for Event Detail.
            Bootstrap.getInstance().getServices(getActivity()).getDataSource().channelId =
                    String.valueOf(lineupModel.getChannelId());
            Bootstrap.getInstance().getServices(getActivity()).getDataSource().eventId =
                    holder.eventItem.eventId;

            // We need to restore state when they come back
            // save the list state
            savedListState = listView.onSaveInstanceState();
            // save scroll position
            dayFilterScrollX = dayFilterScrollView.getScrollX();

            // List and day-strip positions are saved before handing off, so restoreListState can
            // put them back on return.
            callback.onEventSelected2(holder.eventItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // stop listening to the model
        lineupModel.removeEventListener(this);
        // Must stay paired with the additions in onResume, or listeners would pile up across
        // resumes.
        lineupModel.removeEventListener(listingView);

    }

    @Override
    public void onResume() {
        super.onResume();

        // show the NoConnection view only when offline
        networkUnavailableView.setVisibility(isNetworkConnected() ? View.GONE : View.VISIBLE);

        // show 'Loading' until the model updates
        emptyView.setVisibility(View.VISIBLE);

        // listen to our model
        lineupModel.addEventListener(this);
        lineupModel.addEventListener(listingView);
        // Runs after both listeners are added, so the resulting events reach the fragment and the
        // listing view.
        lineupModel.refreshCurrentChannel();

        if (callback != null) {
            callback.onResumed();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save scroll time.
        outState.putLong("position", scrollTime);
        // Save list state.
        if (savedListState != null) {
            // Position keys are written only while a list state is pending. Otherwise a restore
            // uses the defaults.
            outState.putParcelable("listview_state", savedListState);
            outState.putInt("day_filter_position", dayFilterScrollX);
        }
        // Save the selected date (we reload data on rotate for this).
        outState.putLong("SELECTED_DATE", lineupModel.getSelectedDate().getTime());
        outState.putInt("SELECTED_DAY_INDEX", lineupModel.getCurrentDayIndex());
    }

}
