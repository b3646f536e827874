/*
 * Adapts the presenter's current-genre channels to an adapter view, and drives data loading from
 * scrolling and selection. Each row is either a logo view (mode 1) or a schedule row; a convert
 * view of the right type is recycled, and each row is tagged with its channel id and given its
 * name. Selection and scroll callbacks track the first visible position and call selectPosition.
 * selectPosition asks the presenter for listings and logos for a window of at least four rows.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.content.Context;
import android.os.Debug;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.welravel.android.core.Bootstrap;

public class ChannelListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {
    private final Context context;
    private final ChannelGuidePresenter guide;
    private final TvGuideController listener;
    private int selectedPosition;
    private final String logTag;
    private final boolean tracingEnabled = false;
    private boolean tracing = false;
    /**
     * Mode 1 selects logo views in getView; any other value selects schedule rows.
     */
    private int mode;
    /**
     * Last position passed to selectPosition; onScrollStateChanged skips a refresh while the first
     * visible row still equals it.
     */
    private int lastSelected = -1;
    private long lastScrollTime;
    private int visibleCount = 4;
    private int firstVisible = 0;
    /**
     * Static, so the last scroll state is shared by every adapter instance.
     */
    public static int scrollState;

    public ChannelListAdapter(Context context, final ChannelGuidePresenter p_guide, final TvGuideController listener, int logoSlack) {
        logTag = "SKY: " + getClass().getSimpleName();
        this.context = context;
        this.guide = p_guide;
        this.listener = listener;
        this.mode = logoSlack;
    }

    protected ProgrammeGridView createChannelView(int positon, View v, Integer channelId) {
        ScheduleRowView row = null;

        // A recycled ScheduleRowView is pointed at the new position and channel instead of being
        // rebuilt.
        if (v != null && v instanceof ScheduleRowView) {
            row = (ScheduleRowView) v;
            row.setPosition(positon);
            row.setChannelID(channelId);

        } else {
            Bootstrap app = Bootstrap.getInstance();
            boolean navbar = Bootstrap.getDimensions().isTabletLandscape();

            // Rows are a quarter of the screen width in tablet landscape and a third otherwise, so
            // a 1280 px landscape screen gives 320 px rows. The height of -2 is WRAP_CONTENT.
            int rowWidth = Bootstrap.getDimensions().getScreenWidth() / (navbar ? 4 : 3);

            row = new ScheduleRowView(context, channelId, positon, guide, listener);
            row.setLayoutParams(new Gallery.LayoutParams(rowWidth, -2));
        }


        row.setFocusable(true);

        return row;
    }

    public int getChannelCount() {
        return guide.getChannelCount();
    }

    protected ProgrammeGridView createLogoView(int position, View convertView, int nChannelIndex) {
        ProgrammeGridView view;

        if (convertView == null || !(convertView instanceof ProgrammeGridView)) {
            view = new ProgrammeGridView(context, nChannelIndex, position, guide, listener);
        } else {
            view = (ProgrammeGridView) convertView;
            view.setPosition(position);
            view.setChannelID(nChannelIndex);
        }

        return view;
    }

    public void selectPosition(int position) {
        // Does nothing for an empty genre; otherwise asks for listings and logos of visibleCount
        // rows starting at position.
        if (guide.getChannelCount() == 0) {
            return;
        }

        guide.requestChannelLogos(position, visibleCount);
        guide.preloadLogos(position, visibleCount);

        lastSelected = position;
    }

    public void refreshSelection() {
        selectPosition(selectedPosition);
    }

    public void setVisibleCount(int visibleCount) {
        // Growth is judged on the requested count before the floor of 4 is applied, so a request
        // for 3 never triggers a refresh.
        boolean grew = visibleCount > this.visibleCount;
        this.visibleCount = Math.max(4, visibleCount);

        //if visible range has grown then refresh the selection
        if (grew) {
            refreshSelection();
        }
    }

    public void setMode(int logoSlack) {
        // A mode change resets the window to 4, and notifyDataSetChanged rebuilds the rows;
        // recycled views of the old type fail the instanceof checks.
        if (this.mode != logoSlack) {
            this.visibleCount = 4;
            this.mode = logoSlack;
            this.notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int firstVisibleItem) {
        selectedPosition = firstVisibleItem;
    }

    @Override
    public int getCount() {
        // An empty genre still reports one item, which getView fills with a blank view.
        return guide.getChannelCount() == 0 ? 1 : guide.getChannelCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (tracing) {
            Debug.startMethodTracing("main");
        }

        View v = null;

        //empty list gets a blank view
        if (guide.getChannelCount() == 0) {
            return new View(context);
        }

        // position indexes the current genre's id list.
        int channelId = guide.getChannelIdAt(position);

        if (mode == 1) {
            v = createLogoView(position, convertView, channelId);
        } else {
            v = createChannelView(position, convertView, Integer.valueOf(channelId));
        }

        // The tag stores the channel id so it can be read back from the view.
        v.setTag(Integer.valueOf(channelId));

        // set the channel title
        ProgrammeGridView row = (ProgrammeGridView) v;

        row.setChannelName(guide.getChannelName(channelId));
        row.refreshData();

        if (tracing) {
            Debug.stopMethodTracing();
            tracing = false;
        }

        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int nPosition, long l) {
        // Positions above 1 are shifted down by one, so 1 and 2 both select row 1 and 3 selects
        // row 2.
        if (nPosition > 1) {
            nPosition--;
        }

        selectPosition(nPosition);
        selectedPosition = nPosition;

        // Outside touch mode a selected schedule row takes focus; in touch mode, or for other
        // views, the shared focus is reset.
        if (view instanceof ScheduleRowView && !view.isInTouchMode()) {
            ((ScheduleRowView) view).setFocused(true, 1);
        } else {
            ScheduleRowView.resetFocus();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        selectedPosition = firstVisibleItem;

        // The count never falls below the current visibleCount, so scrolling can only widen the
        // window.
        visibleItemCount = Math.max(visibleItemCount, visibleCount);
        setVisibleCount(visibleItemCount);

        this.firstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Reaching the last item always refreshes. Otherwise a refresh needs three things: 100 ms
        // since the previous state change, a first visible row that differs from the last
        // selection, and either an idle state or a touch scroll that follows a fling.
        if (absListView.getLastVisiblePosition() == getCount() - 1) {
            refreshSelection();
        } else {
            if (System.currentTimeMillis() - lastScrollTime > 100) {
                if (selectedPosition != lastSelected && (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
                    refreshSelection();
                }
            }
        }

        // firstVisible comes from the latest onScroll and is saved in the presenter even when no
        // refresh happens.
        guide.setScrollPosition(firstVisible);
        scrollState = state;
        lastScrollTime = System.currentTimeMillis();
    }
}
