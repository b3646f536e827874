/*
 * A header row for the grid list that, once given a time bar and data source, inflates 24 hourly
 * pick items, shows default images for the first eight, and fills the time bar with 24 hour
 * labels, each one hour wide. setTimeBar and setApplicationModel must run before buildTimeBar,
 * which returns early once the time bar already has children. dispatchSetSelected passes only
 * deselection on to its children.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravel.android.core.Bootstrap;
import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.core.GuideServices;
import com.welravel.android.skyplus.shared.data.DataSource;
import com.welravel.android.skyplus.util.time.TimeFormatter;

public class HourlyTopPicksView extends LinearLayout
{

    /**
     * Eight defaults, indexed by hour, so only hours 0 to 7 get a default image.
     */
    private static final int[] defaultPickImages = { R.drawable.hourly_top_pick_default_0,
            R.drawable.hourly_top_pick_default_1, R.drawable.hourly_top_pick_default_2, R.drawable.hourly_top_pick_default_3,
            R.drawable.hourly_top_pick_default_4, R.drawable.hourly_top_pick_default_5, R.drawable.hourly_top_pick_default_6,
            R.drawable.hourly_top_pick_default_7 };
    /**
     * One inflated pick item for each hour of the day.
     */
    private final View[] pickViews = new View[24];
    private final LayoutInflater inflater;
    private LinearLayout timeBar;
    private DataSource appModel;
    /**
     * Read from the first item's time view; each loop pass retries while the value is still 0.
     */
    private int timeTextHeight = 0;

    public HourlyTopPicksView( Context context, AttributeSet attributeSet )
    {
        super(context, attributeSet);
        this.inflater = LayoutInflater.from(context);
        // TvGuideView replaces these params with AbsListView params before adding this view as a
        // list header.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
    }

    /**
     * Formats using the data source's time format, so setApplicationModel must have run.
     */
    private String formatHour( int i )
    {
        return TimeFormatter.formatHour(appModel.getTimeFormat(), i / 1);
    }

    private void hideSelection()
    {

    }

    private boolean canSelect()
    {
        return false;
    }

    /**
     * Any int modulo 1 is 0, so each of the 24 hours gets a label. Each label is at least
     * hourWidth wide so that it lines up with one hour of grid.
     */
    private void setTimeBarHourlyTimeText( int i )
    {
        if( (i % 1) != 0 )
            return;
        TextView localTextView = (TextView) this.inflater.inflate(R.layout.time_line_item, null);
        localTextView.setText(formatHour(i));
        localTextView.setMinimumWidth((int) Bootstrap.hourWidth);
        this.timeBar.addView(localTextView);
    }

    void onCreated()
    {
    }

    public void onTouch( MotionEvent event )
    {
    }

    /**
     * The child-count guard makes repeat calls do nothing. Padding is hourWidth rounded, so 120.6
     * becomes 121. The time bar is indented by three quarters of the channel bar, so a bar 200
     * wide gives 150.
     */
    public void buildTimeBar()
    {
        if( this.timeBar.getChildCount() > 0 )
            return;
        int padding = (int) (Bootstrap.hourWidth / 1.0D + 0.5D);
        int width = Bootstrap.channelBar.getWidth();
        int timeBarPadding = width * 3 / 4;
        this.timeBar.setPadding(timeBarPadding, 0, 0, 0);
        int iter = 0;
        while( iter < 24 )
        {
            this.pickViews[iter] = this.inflater.inflate(R.layout.hourly_top_picks_item, null);
            ImageView imageView = (ImageView) this.pickViews[iter]
                    .findViewById(R.id.hourly_top_picks_item_image);
            // Centres the image in a one-hour slot; for a slot of 121 and an image of 80, the left
            // padding is 20 and the right is 21, which sum back to 121.
            int minPadding = ((padding - imageView.getLayoutParams().width) / 2);
            int maxPadding = padding - imageView.getLayoutParams().width - minPadding;
            this.pickViews[iter].setPadding(minPadding, 0, maxPadding, 0);
            // Only hours 0 to 7 hide the loading bar and get a default image; later hours keep the
            // item layout's own content.
            if( iter < HourlyTopPicksView.defaultPickImages.length * 1 )
            {
                if( (iter % 1) == 0 )
                {
                    this.pickViews[iter].findViewById(R.id.hourly_top_picks_item_image_loading_bar)
                            .setVisibility(View.GONE);
                    imageView.setImageResource(HourlyTopPicksView.defaultPickImages[iter / 1]);
                }
                else
                    this.pickViews[iter].setVisibility(View.INVISIBLE);
            }
            setTimeBarHourlyTimeText(iter);
            if( this.timeTextHeight == 0 )
                this.timeTextHeight = this.pickViews[iter]
                        .findViewById(R.id.hourly_top_picks_item_time).getHeight();
            iter++;
        }
        // Uses this view's current width, which is 0 if it has not been laid out yet.
        this.timeBar.setMinimumWidth(getWidth());
    }

    @Override
    public void dispatchSetSelected( boolean selected )
    {
        // Selection is not passed on to children; only deselection reaches super.
        if( selected )
        {
            canSelect();
        }
        else
        {
            hideSelection();
            super.dispatchSetSelected(selected);
        }
    }

    /**
     * Returns a fixed 20; timeTextHeight is not consulted.
     */
    public int getTimeTextHeight()
    {
        return 20;
    }

    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        super.onLayout(changed, l, t, r, b);
    }

    public void setApplicationModel( GuideServices applicationModel )
    {
        // Keeps only the data source from the services.
        this.appModel = applicationModel.getDataSource();
    }

    public void setTimeBar( LinearLayout timeBar )
    {
        this.timeBar = timeBar;
    }
}
