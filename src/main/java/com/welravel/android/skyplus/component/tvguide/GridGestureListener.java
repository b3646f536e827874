package com.welravel.android.skyplus.component.tvguide;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GridGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GridListingsView view;

    GridGestureListener(GridListingsView gridView) {
        view = gridView;
    }
    /**
     * Claims the gesture, so the rest of it (a tap's up, a vertical drag) comes to the list too; a
     * horizontal drag is still taken over by the scroll view around it.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // ignore taps that moved too far horizontally
        if (Math.abs(e.getRawX() - view.touchDownX) > 20) {
            return true;
        }

        View child = view.getViewAt(e);

        if (child != null) {
            if (child instanceof  ProgrammeGridView) {
                ((ProgrammeGridView)child).handleTouch(e);
            } else if (child instanceof HourlyTopPicksView) {
                ((HourlyTopPicksView)child).onTouch(e);
            }

            // Focus is reset after any child handles a tap.
            ProgrammeGridView.resetFocus();
        }
        return true;
    }
}
