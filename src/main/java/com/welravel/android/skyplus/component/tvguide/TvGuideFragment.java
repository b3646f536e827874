/*
 * Hosts the TV guide screen. onCreateView gathers the services, prepares the shared row metrics,
 * inflates the guide and grid layouts, wires the day tabs and the now/next button, and starts
 * loading guide data with itself as the load callback. Clicks and guide events go to the
 * activity's TvGuideListener, which is set in onActivityCreated. Before handing off a selected
 * event it records the list state and the day strip's scroll offset; onResume reapplies them and
 * onSaveInstanceState keeps them across recreation. The controller's day filter is reset to 0 when
 * the fragment is destroyed.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.welravel.android.core.Bootstrap;
import com.welravel.android.app.GuideDataSource;
import com.welravel.android.app.GuideLoadCallback;
import com.welravel.android.skyplus.ConnectivityFragment;
import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.core.GuideServices;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.android.skyplus.util.ui.DialogHelper;

public class TvGuideFragment extends ConnectivityFragment implements GuideLoadCallback, TvGuideView_Callback {
    private final String TAG = "SKY: " + getClass().getSimpleName();

    TvGuideListener listener;

    protected GuideServices applicationModel;
    private ChannelGuidePresenter guideSettings;
    private TvGuideController controller;
    private TvGuideView tvGuideView;
    private View gridLayout;

    DayTabs dayBar;
    HorizontalScrollView dayFilterScrollView;
    private View networkUnavailableView;
    /**
     * Set once the grid has been added; after that, a regained connection only notifies the
     * adapter instead of loading again.
     */
    private boolean dataLoaded;
    private final boolean dayFilterEnabled = false;
    private DialogHelper errorDialogHelper;

    /**
     * An instance field, so the scale reset in onCreateView happens once per fragment instance,
     * not on every view recreation.
     */
    private boolean firstResume = true;
    /**
     * Horizontal offset of the day strip, saved with listState and reapplied by ScrollRestorer.
     */
    int scrollPosition = 0;
    private final View.OnClickListener dayClickListener = new DayClickListener(this);
    private Parcelable listState;

    public TvGuideFragment() {
    }

    public static TvGuideFragment newInstance() {
        TvGuideFragment fragment = new TvGuideFragment();
        return fragment;
    }

    /**
     * The tab is selected and the day filter set before the views reset and the adapter refreshes
     * its selection, so both read the new day; choosing day 0 also scrolls to the current time.
     */
    final void dayClicked(int index) {
        if (dayBar != null)
            dayBar.selectDay(index);

        controller.setDayFilter(index);
        resetTvGuideViews();

        tvGuideView.getAdapter().refreshSelection();

        if (index == 0) {
            tvGuideView.scrollToNow(false);
        }
    }

    private void resetTvGuideViews() {
        // The magazine padding and picks are refreshed only on API level 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
            tvGuideView.updateMagPadding();
            tvGuideView.refreshPicks();
        }
    }

    @Override
    public void addGridToLayout() {
        dataLoaded = true;

        LinearLayout mainLayout = (LinearLayout) gridLayout.findViewById(R.id.main_body);
        // Existing children are cleared, so the guide view is added only once.
        mainLayout.removeAllViews();
        if (mainLayout != null) {
            if (mainLayout.getChildCount() == 0) {
                mainLayout.addView(tvGuideView);
            }
        }
    }

    @Override
    public void onEventSelected(EventDetailItem event) {
        // The list state and the day strip offset are captured before the listener opens the
        // event, so onResume can restore them on return.
        listState = tvGuideView.getListState();
        scrollPosition = dayFilterScrollView.getScrollX();
        listener.onEventSelected(event);
    }

    @Override
    public void onConnectionChanged(final boolean connected) {
        super.onConnectionChanged(connected);

        // Reconnecting before the first load has finished starts the load again; otherwise the
        // adapter is only notified.
        if (connected) {
            if (dataLoaded) {
                tvGuideView.notifyAdapter();
            } else {
                GuideDataSource.load(getActivity(), this);
            }

            networkUnavailableView.setVisibility(View.GONE);
        } else {
            networkUnavailableView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEventLongPressed(EventDetailItem event) {
        listener.onEventLongPressed(event);
    }

    @Override
    public void showErrorDialog() {
        errorDialogHelper.showDialog(getActivity(), 4, false);
    }

    @Override
    public View getGridLayout() {
        return gridLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listener = (TvGuideListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationModel = Bootstrap.getInstance().getServices(getActivity());
        guideSettings = applicationModel.getTvGuide();
        controller = applicationModel.getPlayer();

        // The static row metrics must exist before the guide view creates any ScheduleRowView.
        ScheduleRowView.setup(getActivity());

        View mainView = inflater.inflate(R.layout.tv_guide_layout, null);
        tvGuideView = (TvGuideView) mainView.findViewById(R.id.hybrid_scroll_view);
        tvGuideView.setApplicationModel(applicationModel);
        tvGuideView.setCallback(this);

        // The scale is set to -1 only on the first view creation.
        if (firstResume) {
            guideSettings.setScale(-1);
            firstResume = false;
        }

        gridLayout = inflater.inflate(R.layout.grid_layout, null);

        gridLayout.findViewById(R.id.nowNextButton).setOnClickListener(new NowNextClickListener(this));
        networkUnavailableView = gridLayout.findViewById(R.id.network_unavailable);

        // create and populate day bar buttons
        dayBar = new DayTabs(gridLayout, guideSettings.getDayLabels(), R.id.day_bar);
        // The bar starts on the presenter's current day.
        dayBar.selectDay(guideSettings.getCurrentDayIndex());
        dayFilterScrollView = (HorizontalScrollView) gridLayout.findViewById(R.id.dayFilterScrollView);

        // All seven day tabs share one listener, which asks the bar for the index of the clicked
        // tab.
        gridLayout.findViewById(R.id.day1).setOnClickListener(dayClickListener);
        gridLayout.findViewById(R.id.day2).setOnClickListener(dayClickListener);
        gridLayout.findViewById(R.id.day3).setOnClickListener(dayClickListener);
        gridLayout.findViewById(R.id.day4).setOnClickListener(dayClickListener);
        gridLayout.findViewById(R.id.day5).setOnClickListener(dayClickListener);
        gridLayout.findViewById(R.id.day6).setOnClickListener(dayClickListener);
        gridLayout.findViewById(R.id.day7).setOnClickListener(dayClickListener);

        GuideDataSource.load(getActivity(), this);
        errorDialogHelper = new DialogHelper();

        // The list state and day strip offset saved before recreation are read here and applied in
        // onResume.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("list_position");
            scrollPosition = savedInstanceState.getInt("day_filter_position", 0);
        }

        return gridLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset day filter if leaving guide
        if (controller != null) {
            controller.setDayFilter(0);
        }
    }

    public void onLeftButtonClick(View view) {
        guideSettings.cycleChannel(-1);
    }

    @Override
    public void onPause() {
        super.onPause();
        tvGuideView.onHide();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An offline resume shows the banner and an error dialog; coming back online later is
        // handled by onConnectionChanged.
        if (isNetworkConnected()) {
            networkUnavailableView.setVisibility(View.GONE);
        } else {
            networkUnavailableView.setVisibility(View.VISIBLE);
            errorDialogHelper.showDialog(getActivity(), 4, false);
        }

        // The tab bar is resynced to the controller's day filter on each resume.
        dayBar.setSelectedDay(controller.getDayFilter());
        guideSettings.restoreGenre();
        // A scroll is marked pending before the view is shown; ScrollRestorer is posted so it runs
        // after layout, when the day strip can scroll.
        tvGuideView.markScrollPending();
        tvGuideView.onShow();
        if (listState != null) {
            tvGuideView.setListState(listState);
            dayFilterScrollView.post(new ScrollRestorer(this));
        }
        if (listener != null) {
            listener.onGuideReady();
        }
    }

    public void onRightButtonClick(View view) {
        guideSettings.cycleChannel(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is written only once listState exists, which keeps the two keys read in
        // onCreateView together.
        if (listState != null) {
            outState.putParcelable("list_position", listState);
            outState.putInt("day_filter_position", scrollPosition);
        }
    }
}
