/*
 * A RelativeLayout that hosts the guide in two modes and moves one ChannelListAdapter between them
 * in setViewType. Mode 1 is a GridListingsView inside a HorizontalScrollView2D, with the hourly
 * picks as its header; mode 2 is a MagListingsView inside a vertical ScrollView.
 * setApplicationModel must run first, because it pulls the models from GuideServices and builds
 * the header, the magazine view, the bindings and the time bar. onShow registers listeners and
 * restores the saved mode; onHide unregisters them and saves the mode under "gridtype". Scroll
 * position is kept in the data model as a scale in hours: dispatchDraw writes it from the scroll
 * offset and onLayout scrolls back to it.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welravel.android.core.Bootstrap;
import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.android.skyplus.core.GuideServices;
import com.welravel.android.skyplus.shared.data.DataSource;
import com.welravel.android.skyplus.util.FontHelper;
import com.welravel.android.skyplus.view.HorizontalScrollView2D;

import java.util.Calendar;
import java.util.Date;

public class TvGuideView extends RelativeLayout
{

    /**
     * 3 on tablets, 5 otherwise.
     */
    public static final int VISIBLE_HOURS = SkyPlusSettings.isTablet ? 3 : 5;
    private final String logTag = "SKY"+ ": " + this.getClass().getSimpleName();

    public HourlyTopPicksView hourlyTopPicksView;
    public View hourlyPicksHolder;
    public Dialog dialog;
    private final boolean isTablet = false;
    private final Context context;
    private final Paint gridPaint;
    private final int timeLineColor;
    private final LayoutInflater layoutInflater;
    /**
     * The listeners are created once so that onHide removes the same instances that onShow added.
     */
    private final TvGuideDataListener dateChangeListener = new TvGuideDataListener(this);
    private final TvGuideUpdateListener dataObserver = new TvGuideUpdateListener(this);
    private final TvGuideRefreshCallback timeObserver = new TvGuideRefreshCallback(this);
    public boolean pending;
    View emptyFavouritesView;
    TvGuideView_Callback callback;
    ChannelGuidePresenter dataModel;
    private TvGuideController timeModel;
    GridListingsView gridListings;
    ChannelListAdapter adapter;
    /**
     * 1 is grid and 2 is magazine; it starts at 0, so the first setViewType call always switches.
     */
    int viewType;
    int lastScrollPosition;
    boolean active = true;
    boolean loaded = false;
    public HorizontalScrollView2D horizontalScroll;
    private MagListingsView magListings;
    private Date lastDate;
    private ScrollView magScrollView;
    private GuideServices applicationModel;
    private DataSource dataStore;
    /**
     * Set by markScrollPending and consumed in onLayout only while the stored scale is -1.
     */
    private boolean scrollToNow;
    private boolean resumed = false;

    public TvGuideView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.context = context;
        this.gridPaint = new Paint();
        this.timeLineColor = context.getResources().getColor(R.color.grid_time_line);
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    /**
     * Example: with an hourWidth of 100, hour 2.5 scrolls the grid to x=250. Any mode other than
     * 1, including 0, scrolls the magazine view vertically using hourHeight.
     */
    private void scrollToHour( double hour, boolean animate )
    {
        // Negative hours, including a scale of -1, leave the scroll position untouched.
        if( hour >= 0 )
        {
            if( viewType == 1 )
            {
                int scrollPixels = (int) (Bootstrap.hourWidth * hour);
                if( animate )
                {
                    horizontalScroll.smoothScrollTo(scrollPixels, 0);
                }
                else
                {
                    horizontalScroll.scrollTo(scrollPixels, 0);
                }
            }
            else
            {
                int scrollPixels = (int) (Bootstrap.hourHeight * hour);
                if( animate )
                {
                    magScrollView.smoothScrollTo(0, scrollPixels);
                }
                else
                {
                    magScrollView.scrollTo(0, scrollPixels);
                }

            }
        }
    }

    /**
     * Drawn only for day filter 0. The x position is the current time in hours times hourWidth,
     * plus the side bar, minus the scroll. Example: 37800 s is 10.5 h, giving 1050 + 80 - 900 =
     * 230. The line is skipped when it would fall under the side bar.
     */
    private void drawNowLine( Canvas canvas, float startY )
    {
        if( timeModel.getDayFilter() == 0 )
        {
            float startX = (float) (Bootstrap.hourWidth * dataStore.getCurrentTimeSeconds() / 3600.0)
                    + ProgrammeGridView.sideBarWidth - horizontalScroll.getScrollX();
            if( startX < ProgrammeGridView.sideBarWidth )
                return;
            gridPaint.setColor(timeLineColor);
            canvas.drawLine(startX, startY, startX, getHeight(), gridPaint);
        }
    }

    /**
     * Shifts the magazine view left by two columns, or three in favourites mode. At a width of
     * 1280, favourites give 320 × -3 = -960, otherwise 426 × -2 = -852. It also assigns
     * magScrollView, which setViewType relies on.
     */
    private void setMagPadding( boolean show_fav, int colwidth )
    {
        int leftpadding = show_fav ? -3 * colwidth : -2 * colwidth;
        magScrollView = (ScrollView) findViewById(R.id.mag_gallery_view_holder);
        ViewGroup.LayoutParams lp = magScrollView.getLayoutParams();
        ((MarginLayoutParams) lp).setMargins(leftpadding, 0, 0, 0);
        magScrollView.setLayoutParams(lp);
    }

    private int computeColumnWidth( boolean showFav )
    {
        // Integer division into four columns in favourites mode and three otherwise, so any
        // remainder is dropped.
        return applicationModel.getDataSource().getScreenWidth() / (showFav ? 4 : 3);
    }

    public static int getGridWith()
    {
        // A full day of hours plus the channel bar; with an hourWidth of 100 and a bar 200 wide,
        // that is 2600.
        return (int) (Bootstrap.hourWidth * 24.0) + Bootstrap.channelBar.getWidth();
    }

    private void postScrollUpdate()
    {
        // Apply the initial selection once layout has had a chance to run.
        new Handler().postDelayed(new InitialSelectionRunnable(this), 20);
    }

    /**
     * Favourites mode is the tablet landscape layout.
     */
    private boolean isFavouritesMode()
    {
        return applicationModel.getDataSource().isTabletLandscape();
    }

    private void setUpEmptyMagView( int colwidth )
    {
        emptyFavouritesView = findViewById(R.id.mag_view_empty_favourites);
        // Indents the empty-favourites message past the first column.
        emptyFavouritesView.setPadding(colwidth + 20, 0, 20, 0);
    }

    /**
     * Does nothing when the mode is unchanged. The adapter is detached from one listing before
     * being attached to the other, so only one listing holds it at a time. Grid mode keeps the
     * first visible row selected; magazine mode selects row 0 and schedules a fling.
     */
    private void setViewType( int newViewType )
    {
        if( viewType != newViewType )
        {
            viewType = newViewType;
            if( viewType == 2 )
            {
                horizontalScroll.setVisibility(View.GONE);
                magScrollView.setVisibility(View.VISIBLE);
                emptyFavouritesView
                        .setVisibility((adapter.getChannelCount() == 0) ? View.VISIBLE
                                : View.INVISIBLE);
            }
            else if( viewType == 1 )
            {
                horizontalScroll.setVisibility(View.VISIBLE);
                magScrollView.setVisibility(View.GONE);
                emptyFavouritesView.setVisibility(View.INVISIBLE);
            }

            adapter.setMode(viewType);
            if( viewType == 2 )
            {
                gridListings.setAdapter(null);
                magListings.setAdapter(adapter);
                magListings.scheduleFling();
                magListings.onRefresh();
                adapter.setSelectedPosition(0);
            }
            else
            {
                magListings.setAdapter(null);
                gridListings.setAdapter(adapter);
                adapter.setSelectedPosition(gridListings.getFirstVisiblePosition());
                gridListings.onFirstLayout();
            }
            adapter.refreshSelection();
        }
    }

    public void scrollToCurrentHour()
    {
        // Selects the grid's first visible row rather than scrolling by time.
        scrollToPosition(gridListings.getFirstVisiblePosition());
    }

    public void scrollToPosition( int position )
    {
        adapter.selectPosition(position);
    }

    public void scrollToNow( boolean gotoLastScreen )
    {
        // Uses whole hours from the device clock, so 14:45 gives 14. This is stored as the scale,
        // and the scroll animates only when gotoLastScreen is true.
        double scale = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if( scale < 0 )
            scale = 0;
        dataModel.setScale(scale);
        scrollToHour(scale, gotoLastScreen);
    }

    public void markScrollPending()
    {
        scrollToNow = true;
    }

    /**
     * Refreshes the visible rows of both listings.
     *
     * @param refreshViews if true, also notify the adapter and update the empty list message.
     */
    public void refreshData( boolean refreshViews )
    {
        if( refreshViews )
        {
            adapter.notifyDataSetChanged();
            // The visible count comes from whichever listing the current mode shows.
            int childCount = (viewType == 1) ? gridListings
                    .getChildCount() : magListings.getChildCount();
            adapter.setVisibleCount(childCount);
            scrollToCurrentHour();
            View emptyGridList = findViewById(R.id.empty_grid_list);
            if( emptyGridList != null )
            {
                emptyGridList.setVisibility(View.GONE);
            }
            // The empty-list message is shown only for genre 98 with no channels; otherwise it
            // stays hidden.
            if( (dataModel.getCurrentGenre() == 98)
                    && (dataModel.getChannelCount() == 0) && (emptyGridList != null) )
            {
                emptyGridList.setVisibility(View.VISIBLE);
            }
        }
        // Rows of both listings are refreshed on every call, including the hidden one.
        gridListings.refreshVisibleItems();
        magListings.updateChildren();

    }

    /**
     * Refreshes the adapter's selection, if there is an adapter.
     */
    public void notifyAdapter()
    {
        if( adapter != null )
        {
            adapter.refreshSelection();
        }
    }

    /**
     * Registers the listeners and restores the view state when the view is shown.
     */
    public void onShow()
    {
        gridListings.setDividerHeight(0);
        // Cached data is dropped only when the guide date changed since the last show; on the
        // first show lastDate is null, so it is kept.
        if( (lastDate != null)
                && (lastDate.compareTo(applicationModel.getDataSource().getGuideDate()) != 0) )
            applicationModel.getDataSource().cachedData = null;
        hourlyPicksHolder = findViewById(R.id.hourly_top_picks_time_holder);
        hourlyPicksHolder.setMinimumWidth(getGridWith() + 6);
        dataModel.addEventListener(dataObserver);
        // The date-change listener is registered through addStateListenerFirst, unlike the event
        // listener.
        dataModel.addStateListenerFirst(dateChangeListener);
        timeModel.addListener(timeObserver);

        gridListings.refreshVisibleItems();
        View showcaseUnavailableMessage = callback.getGridLayout().findViewById(
                R.id.showcase_unavailable_msg);
        if( showcaseUnavailableMessage != null )
            showcaseUnavailableMessage.setVisibility(View.GONE);

        View showcaseLoadingBar = callback.getGridLayout().findViewById(
                R.id.showcase_loading_bar);
        if( showcaseLoadingBar != null )
            showcaseLoadingBar.setVisibility(View.GONE);
        View emptyGridListView = findViewById(R.id.empty_grid_list);
        if( emptyGridListView != null )
            emptyGridListView.setVisibility(View.GONE);
        if( dataModel.getCurrentGenre() == 98 )
        {
            if( (dataModel.getChannelCount() == 0) && (emptyGridListView != null) )
                emptyGridListView.setVisibility(View.VISIBLE);
            dataModel.sendPendingEvent();
        }
        active = true;
        lastDate = applicationModel.getDataSource().getGuideDate();
        // Phones always use the grid; tablets restore the saved mode, defaulting to 1.
        setViewType(SkyPlusSettings.isTablet ? dataStore.getInt("gridtype", 1) : 1);
        if( viewType == 2 )
        {
            magListings.onDetached();
        }
        else if( viewType == 1 )
        {
            gridListings.onScrollStarted();
        }
        postScrollUpdate();
        dataStore.putBoolean("userLastviewedNNL", false);
        FontHelper.applyFonts(context, callback.getGridLayout().findViewById(android.R.id.content));
    }

    /**
     * Runs after the children draw. In grid mode it records the scale, for example a scroll of 250
     * with an hourWidth of 100 gives 2.5, which onLayout later scrolls back to. The now line
     * starts below the picks area.
     */
    protected void dispatchDraw( Canvas canvas )
    {
        super.dispatchDraw(canvas);
        if( viewType == 1 )
        {
            dataModel.setScale(horizontalScroll.getScrollX() / Bootstrap.hourWidth);
            int nowLineLeft = (int) (Math.round(horizontalScroll.getScrollX() / Bootstrap.hourWidth) * Bootstrap.hourWidth)
                    + (ProgrammeGridView.sideBarEndX + VISIBLE_HOURS - horizontalScroll.getScrollX());
            drawNowLine(canvas,
                    (hourlyPicksHolder.getVisibility() == View.GONE) ? hourlyTopPicksView
                            .getBottom() : hourlyPicksHolder.getHeight());
        }
        else if( viewType == 2 )
        {
            // In magazine mode the scale comes from the vertical scroll divided by hourHeight.
            dataModel.setScale(magScrollView.getScrollY() / Bootstrap.hourHeight);
        }
    }

    /**
     * Removes the listeners and stores the view type when the view is hidden.
     */
    public void onHide()
    {
        dataModel.removeEventListener(dataObserver);
        dataModel.removeStateListener(dateChangeListener);
        timeModel.removeListener(timeObserver);
        active = false;
        // Saves the mode so that the next onShow on a tablet restores it.
        dataStore.putInt("gridtype", viewType);
        if( viewType == 2 )
        {
            magListings.onSelectionChanged();
        }
        else if( viewType == 1 )
        {
            gridListings.onScrollEnded();
        }
        loaded = false;
    }

    public void showHourlyPicks()
    {
        if( hourlyPicksHolder != null )
            hourlyPicksHolder.setVisibility(View.VISIBLE);
    }

    /**
     * The header is added before any setAdapter call on the grid, which ListView requires on older
     * platforms. The adapter is created only once, using the viewType at that moment, and it
     * serves both as the grid's scroll listener and as the magazine view's selection listener.
     */
    public void bindViews()
    {
        gridListings = (GridListingsView) findViewById(R.id.grid_list);
        horizontalScroll = (HorizontalScrollView2D) findViewById(R.id.grid_horizontal_scroll_view);
        gridListings.setGridView(this);
        // The hourly picks head the grid list: its rows are the picks strip, then the channels.
        gridListings.addHeaderView(hourlyTopPicksView);
        if( adapter == null )
            adapter = new TvGuideRowFactory(this, context, dataModel, timeModel,
                    viewType);
        if( dataModel.getChannelCount() == 0 )
        {
            findViewById(R.id.empty_grid_list).setVisibility(View.VISIBLE);

        }
        else
        {
            findViewById(R.id.empty_grid_list).setVisibility(View.INVISIBLE);
        }
        gridListings.setOnScrollListener(adapter);
        // Selection events from the gallery are delivered only after a fling settles.
        magListings.setCallbackDuringFling(false);
        magListings.setOnItemSelectedListener(adapter);
    }

    public ChannelListAdapter getAdapter()
    {
        return adapter;
    }

    public int getHourlyTopPicksViewHeight()
    {
        // Returns 0 until onShow has looked up the holder.
        return (hourlyPicksHolder == null) ? 0 : hourlyPicksHolder.getBottom();
    }

    public Parcelable getListState()
    {
        return gridListings.onSaveInstanceState();
    }

    public int getViewType()
    {
        return viewType;
    }

    /**
     * updateMagPadding must run first because it assigns magScrollView.
     */
    public void setUpMagView()
    {
        updateMagPadding();
        magListings = (MagListingsView) findViewById(R.id.mag_gallery_view);
        magListings.setUnselectedAlpha(255f);
        setUpEmptyMagView(computeColumnWidth(this.isFavouritesMode()));
    }

    public void updateMagPadding()
    {
        boolean showfav = isFavouritesMode();
        int colwidth = computeColumnWidth(showfav);
        setMagPadding(showfav, colwidth);
    }

    public void refreshPicks()
    {
        hourlyTopPicksView.onCreated();
    }

    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        return super.onKeyDown(keyCode, event);
    }

    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        super.onLayout(changed, l, t, r, b);
        // A scale of -1 with a pending request jumps to the current hour. Otherwise the stored
        // scale is restored, and scrollToHour ignores negative values. Example: a scale of 2.5
        // scrolls the grid to 2.5 × hourWidth.
        if( scrollToNow && dataModel.getScale() == -1 )
        {
            scrollToNow(false);
            scrollToNow = false;
        }
        else
        {
            scrollToHour(dataModel.getScale(), false);
        }
        View empryGridList = findViewById(R.id.empty_grid_list);
        if( empryGridList != null )
            empryGridList.setMinimumWidth(hourlyTopPicksView.getWidth());
    }

    /**
     * Order matters: the header must exist before bindViews adds it, magListings must be found
     * before bindViews wires it up, and buildTimeBar needs the time bar and data source set on the
     * header.
     */
    public void setApplicationModel( GuideServices app )
    {
        this.applicationModel = app;
        this.dataModel = app.getTvGuide();
        this.timeModel = app.getPlayer();
        this.dataStore = app.getDataSource();
        setUpHourlyTopPicksView(app);
        setUpMagView();
        bindViews();
        hourlyTopPicksView.buildTimeBar();
    }

    public void setCallback( TvGuideView_Callback callback )
    {
        this.callback = callback;
    }

    public void setListState( Parcelable state )
    {
        gridListings.onRestoreInstanceState(state);
    }

    /**
     * Creates the top picks bar and assign properties
     *
     * @param app the application services
     */
    void setUpHourlyTopPicksView( GuideServices app )
    {
        this.hourlyTopPicksView = (HourlyTopPicksView) layoutInflater.inflate(
                R.layout.hourly_top_picks_view_phone, null);
        hourlyTopPicksView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        hourlyTopPicksView.setMinimumWidth(getGridWith());
        hourlyTopPicksView.setTimeBar((LinearLayout) findViewById(R.id.hourly_top_picks_time_holder));
        hourlyTopPicksView.setApplicationModel(app);

    }
}
