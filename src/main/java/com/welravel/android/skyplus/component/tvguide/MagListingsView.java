/*
 * A Gallery of ScheduleRowView columns for the magazine layout. It intercepts every touch and
 * treats a still tap past the side bar as a tap on the child under the touch's X position. Up,
 * down and centre keys go to the selected row with a second argument of 1. scheduleFling defers a
 * single fling until the next onLayout; TvGuideView calls it right after giving this gallery the
 * adapter.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.welravel.android.skyplus.util.FontHelper;

public class MagListingsView extends Gallery
{

    private static int lastSelected = -1;
    /**
     * Set by scheduleFling and cleared by the next onLayout.
     */
    private boolean pendingFling;
    /**
     * Raw Y recorded on touch down and compared against the tap-up position.
     */
    private float lastTouchY;

    public MagListingsView( Context context )
    {
        super(context);
    }

    public MagListingsView( Context context, AttributeSet attributeSet )
    {
        super(context, attributeSet);
    }

    public void scheduleFling()
    {
        this.pendingFling = true;
    }

    /**
     * Only attached ScheduleRowView children are refreshed.
     */
    public void updateChildren()
    {
        int numberOfChildren = getChildCount();
        for( int indexOfChildren = 0; indexOfChildren < numberOfChildren; indexOfChildren++ )
        {
            if( getChildAt(indexOfChildren) instanceof ScheduleRowView )
            {
                ((ScheduleRowView) getChildAt(indexOfChildren)).refreshData();
            }
        }
    }

    public void onDetached()
    {
    }

    public void onSelectionChanged()
    {
    }

    public void onRefresh()
    {
    }

    /**
     * Clears the shared row focus before the gallery animates.
     */
    protected void onAnimationStart()
    {
        ScheduleRowView.resetFocus();
        super.onAnimationStart();
    }

    /**
     * Gallery receives the gesture detector's down events here; the raw Y is recorded before
     * normal handling.
     */
    public boolean onDown( MotionEvent motionEvent )
    {
        this.lastTouchY = motionEvent.getRawY();
        return super.onDown(motionEvent);
    }

    /**
     * Passes focus changes on to the selected schedule row, then calls super.
     */
    protected void onFocusChanged( boolean hasFocus, int direction, Rect previouslyFocusedRect )
    {
        if( !(hasFocus) )
        {
            if( getSelectedView() instanceof ScheduleRowView )
            {
                ScheduleRowView selectedView = (ScheduleRowView) getSelectedView();
                if( selectedView != null )
                    selectedView.setFocused(false, 0);
            }
        }
        else
        {
            if( getSelectedView() instanceof ScheduleRowView )
            {
                ScheduleRowView selectedView = (ScheduleRowView) getSelectedView();
                if( selectedView != null )
                    selectedView.setFocused(true, 0);
            }
        }
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    }

    public boolean onInterceptTouchEvent( MotionEvent motionEvent )
    {
        return true;
    }

    /**
     * With nothing selected, a DPAD_RIGHT is sent to super first, and its result is ignored.
     * Because null is not a ScheduleRowView, the original key then also goes to super. Left and
     * right reach super so the gallery changes column.
     */
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        boolean retValue = false;
        View selectedView = getSelectedView();
        if( selectedView == null )
            super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, event);
        if( !(selectedView instanceof ScheduleRowView) )
        {
            retValue = super.onKeyDown(keyCode, event);
        }
        else if( (keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) )
        {
            ScheduleRowView o = (ScheduleRowView) selectedView;
            o.onKeyNavigate(keyCode, 1);
            retValue = true;
        }
        else
        {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    protected void onLayout( boolean changed, int l, int t, int r, int b )
    {
        super.onLayout(changed, l, t, r, b);
        // Flings with an X velocity of -1, a Y velocity of 0 and no motion events, then clears the
        // flag so it runs once per scheduleFling.
        if( this.pendingFling )
        {
            super.onFling(null, null, -1f, 0f);
            this.pendingFling = false;
        }
    }

    /**
     * Example: down at y=300 and up at y=315 differ by 15, which is at most 20, so the tap is
     * handled; up at y=330 is ignored. Returns true in every case, so the tap is always consumed.
     */
    public boolean onSingleTapUp( MotionEvent motionEvent )
    {
        float yPosition = motionEvent.getRawY();
        // Only treat the tap as a selection if it did not move and is past the side bar.
        if( !(Math.abs(yPosition - this.lastTouchY) > 20)
                && !(yPosition < ProgrammeGridView.sideBarWidth) )
        {
            // Looks up the child by raw X because the gallery lays columns out horizontally. Focus
            // is reset whether or not a programme child was hit.
            View selectedView = FontHelper.getChildAtX(this, (int) motionEvent.getRawX());
            if( (selectedView != null) && (selectedView instanceof ProgrammeGridView) )
                ((ProgrammeGridView) selectedView).handleTouch(motionEvent);
            ScheduleRowView.resetFocus();
        }
        return true;
    }

    /**
     * Returns false so trackball motion is never consumed.
     */
    public boolean onTrackballEvent( MotionEvent evt )
    {
        return false;
    }
}
