/*
 * A ListView of channel rows for the grid guide that paints a side channel bar at the horizontal
 * scroll offset, intercepts every touch, and passes touches to its own GestureDetector. Left,
 * right and centre keys go to the selected ProgrammeGridView row instead of the list. Up and down
 * keys keep moving the list but restart a one-second delayed ScrollPositionRunnable. TvGuideView
 * must call setGridView before the first draw, because onDraw reads gridView and scrollView, and
 * setAdapter accepts only a ChannelListAdapter.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.android.skyplus.util.FontHelper;
import com.welravel.android.skyplus.view.HorizontalScrollView2D;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GridListingsView extends ListView implements AdapterView.OnItemSelectedListener
{

    /**
     * Tag identifying this view class in log output
     */
    private final String logTag = "SKY"+ ": " + this.getClass().getSimpleName();

    private final boolean flagUnused = false;

    /**
     * Set up in the AttributeSet constructor with anti-aliasing, dithering and bitmap filtering,
     * because the side bar bitmap is scaled to the view height.
     */
    private final Paint paint = new Paint();
    private final Handler handler = new Handler();
    /**
     * A single instance is reused so removeCallbacks can cancel the copy that is already posted
     * before a new one is scheduled.
     */
    private final ScrollPositionRunnable scrollRunnable = new ScrollPositionRunnable(this);
    /**
     * Raw screen X of the last ACTION_DOWN, recorded in onTouchEvent.
     */
    float touchDownX;
    /**
     * Stays false until the first onDraw, which shows the hourly picks once.
     */
    private boolean initialized;

    /**
     * Only the AttributeSet constructor sets the bitmap, its width and the gesture detector; the
     * one-argument constructor leaves them unset.
     */
    private Bitmap sideBarBitmap;
    private int sideBarWidth;
    private GestureDetector gestureDetector;
    private TvGuideView gridView;
    private HorizontalScrollView2D scrollView;
    ChannelListAdapter adapter;

    /**
     * Registers only the selection listener, with no side bar, paint setup, gesture detector or
     * overscroll change.
     */
    public GridListingsView( Context context )
    {
        super(context);
        setOnItemSelectedListener(this);
    }

    public GridListingsView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
        // Tablets use a different side bar drawable.
        sideBarBitmap = BitmapFactory.decodeResource(context.getResources(),
                SkyPlusSettings.isTablet ? R.drawable.tab_side_channel_bar : R.drawable.side_channel_bar);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        setOnItemSelectedListener(this);
        // The drawn width of the side bar is the bitmap's own width; only the height is stretched.
        sideBarWidth = sideBarBitmap.getWidth();
        gestureDetector = new GestureDetector(getContext(), new GridGestureListener(this));
        disableOverScroll();
    }

    final View getViewAt( MotionEvent motionEvent )
    {
        // Finds the child under the raw y position of the event.
        return FontHelper.getChildAtY(this, (int) motionEvent.getRawY());
    }

    /**
     * Draws the whole bitmap, because the source rect is null, into a strip starting at x that is
     * sideBarWidth wide and as tall as the list.
     */
    private void drawSideBar( Canvas canvas, int x )
    {
        canvas.drawBitmap(sideBarBitmap, null, new Rect(x, 0, sideBarWidth + x, getHeight()), paint);
    }

    private void disableOverScroll()
    {
        // Use reflection to set OVER_SCROLL_NEVER where the platform provides it.
        try
        {
            Class<?> clazz = Class.forName("android.view.View");

            Field field = clazz.getField("OVER_SCROLL_NEVER");
            // The field is static, so the object passed to getInt is ignored.
            Integer OVER_SCROLL_NEVER = (Integer) field.getInt(clazz);

            // Looked up reflectively so the class still loads on platforms without
            // setOverScrollMode; any failure below leaves the default overscroll behaviour.
            Method method = clazz.getMethod("setOverScrollMode", Integer.TYPE);
            method.invoke(this, OVER_SCROLL_NEVER);

        }
        catch( ClassNotFoundException e )
        {
        }
        catch( NoSuchFieldException e )
        {
        }
        catch( Exception e )
        {
        }
    }

    /**
     * Only children that are attached now are refreshed, and header rows such as the hourly picks
     * are skipped by the type check.
     */
    public void refreshVisibleItems()
    {
        int visibleCount = getChildCount();
        for( int i = 0; i < visibleCount; i++ )
        {
            if( getChildAt(i) instanceof ProgrammeGridView )
                ((ProgrammeGridView) getChildAt(i)).refreshData();
        }
    }

    public void addHeaderView( View view )
    {
        super.addHeaderView(view);
    }

    public void onScrollStarted()
    {
    }

    public void onScrollEnded()
    {
    }

    public void onFirstLayout()
    {
    }

    /**
     * Also invalidates each attached child so that the rows redraw, not only the list itself.
     */
    public void invalidate()
    {
        super.invalidate();
        for( int i = 0; i < getChildCount(); i++ )
            getChildAt(i).invalidate();
    }

    /**
     * Needs setGridView to have run, because the first draw calls back into the guide view and
     * every draw reads the horizontal scroll offset.
     */
    protected void onDraw( Canvas canvas )
    {
        super.onDraw(canvas);
        if( !initialized )
        {
            gridView.showHourlyPicks();
            initialized = true;
        }
        // The side bar is drawn only when an adapter with at least one channel is set.
        if( (adapter != null) && (adapter.getChannelCount() > 0) )
        {
            drawSideBar(canvas, scrollView.getScrollX());
        }
    }

    /**
     * Passes focus changes on to the selected programme row with a second argument of 0. On
     * gaining focus with the hourly picks header selected, it marks that header selected instead.
     * super runs last.
     */
    protected void onFocusChanged( boolean hasFocus, int direction, Rect previouslyFocusedRect )
    {
        if( !hasFocus )
        {
            if( getSelectedView() instanceof ProgrammeGridView )
            {
                ProgrammeGridView selectedView = (ProgrammeGridView) getSelectedView();
                if( selectedView != null )
                    selectedView.setFocused(false, 0);
            }
        }
        else
        {
            if( getSelectedView() instanceof ProgrammeGridView )
            {
                ProgrammeGridView selectedView = (ProgrammeGridView) getSelectedView();
                if( selectedView != null )
                    selectedView.setFocused(true, 0);
            }
            else
            {
                if( getSelectedView() instanceof HourlyTopPicksView )
                {
                    HourlyTopPicksView selectedView = (HourlyTopPicksView) getSelectedView();
                    selectedView.dispatchSetSelected(true);
                }
            }
        }
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    }

    public boolean onInterceptTouchEvent( MotionEvent evt )
    {
        // Do not allow touches to propagate to the items in the list.
        return true;
    }

    /**
     * Each newly selected programme row is marked focused.
     */
    public void onItemSelected( AdapterView<?> adapterView, View view, int i, long l )
    {
        if( view instanceof ProgrammeGridView )
        {
            ((ProgrammeGridView) view).setFocused(true, 0);
        }
    }

    /**
     * Horizontal and centre keys are consumed here and sent to the selected row. Vertical keys
     * fall through to super so the selection moves. Vertical keys also push the delayed runnable
     * back, so presses at 0, 400 and 800 ms run it only once, at 1800 ms.
     */
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        if( getSelectedView() instanceof ProgrammeGridView )
        {
            if( (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) )
            {
                ProgrammeGridView selectedView = (ProgrammeGridView) getSelectedView();
                if( selectedView == null )
                    super.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, event);
                if( selectedView != null )
                    selectedView.onKeyNavigate(keyCode, 0);
                return true;
            }
            else if( (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_UP) )
            {
                handler.removeCallbacks(scrollRunnable);
                handler.postDelayed(scrollRunnable, 1000);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onNothingSelected( AdapterView<?> adapterView )
    {
    }

    public boolean onTouchEvent( MotionEvent motionEvent )
    {
        if( motionEvent.getAction() == MotionEvent.ACTION_DOWN )
            touchDownX = motionEvent.getRawX();
        // super handles list scrolling, but the gesture detector's result decides whether the
        // event counts as consumed.
        super.onTouchEvent(motionEvent);
        return gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Returns false so trackball motion is never consumed by this list.
     */
    public boolean onTrackballEvent( MotionEvent evt )
    {
        return false;
    }

    public void setAdapter( ListAdapter listAdapter )
    {
        // Throws ClassCastException for any other adapter type; null passes the cast. The field is
        // stored before super so onDraw sees the new adapter.
        this.adapter = (ChannelListAdapter) listAdapter;
        super.setAdapter(listAdapter);
    }

    public void setGridView( TvGuideView parent )
    {
        gridView = parent;
        // Needs parent.horizontalScroll to be bound already; TvGuideView.bindViews finds it before
        // calling this.
        scrollView = parent.horizontalScroll;
    }
}
