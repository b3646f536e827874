package com.welravel.skymovies.views;

import android.widget.Scroller;

/**
 * Drives a fling one frame at a time by reposting itself to the grid; each step scrolls the grid
 * by the distance the scroller moved since the previous step.
 */
class FlingScroller implements Runnable {

    // This is the scroller that will perform the actual fling-scrolling.
    private Scroller scroller;
    // This holds the last known position of the scroller.
    private int flingOrigin;
    // Whether the grid view is flinging.
    private boolean flinging;

    private final ScrollableGridView grid;

    public FlingScroller(final ScrollableGridView view) {
        grid = view;

        scroller = new Scroller(grid.getContext());
        flinging = false;
    }

    /**
     * Called when the fling animation starts. Used to cancel other actions and
     * raise events.
     */
    private void startFling() {
        // Clear pending actions.
        grid.removeCallbacks(this);

        // Raise event, if necessary.
        if (grid.flingListener != null) {
            grid.flingListener.onFlingStart();
        }

        // Remember that we are flinging.
        flinging = true;
    }

    /**
     * Stop the fling animation completely. Used when fling has reached the end
     * of the list (or some other such situation).
     */
    final void endFling() {
        scroller.forceFinished(true);

        if (grid.flingListener != null) {
            grid.flingListener.onFlingEnd();
        }

        flinging = false;
    }

    public void fling(final int velocityPx) {
        if (velocityPx != 0) {
            startFling();

            final int distance = Integer.MAX_VALUE;
            // Negative velocity starts at the top of the range so the position can fall, positive
            // starts at 0; with a range of Integer.MAX_VALUE, friction or the grid ends the fling,
            // not the scroller bounds.
            flingOrigin = velocityPx < 0 ? distance : 0;
            scroller.fling(flingOrigin, 0, velocityPx / 1, 0, 0, distance, 0,
                           distance);
            grid.post(this);
        }
    }

    public void stop(final boolean scrollIntoSlots) {
        // Removing queued steps first keeps a pending frame from running after the fling has
        // ended.
        grid.removeCallbacks(this);
        endFling();
    }

    public boolean isFlinging() {
        return flinging;
    }

    @Override
    public void run() {
        // With no items there is nothing to scroll, so the fling ends and onFlingEnd is raised.
        if (grid.itemCount == 0) {
            endFling();
            return;
        }

        grid.layoutFromEmpty = false;

        final Scroller localScroller = scroller;
        boolean more = localScroller.computeScrollOffset();
        final int y = localScroller.getCurrX();

        // Distance travelled since the last step
        int rowsDelta = flingOrigin - y;

        // Limit each step to less than the visible width of the grid
        if (rowsDelta > 0) {
            grid.pressedPosition = grid.firstRowIndex;

            // Caps a step below the content width, e.g. width 500 with padding 10 and 10 allows at
            // most 479.
            rowsDelta = Math.min(grid.getWidth() - grid.getPaddingLeft() -
                                 grid.getPaddingRight() - 1, rowsDelta);
        } else {
            final int offsetToLast = grid.getChildCount() - 1;
            grid.pressedPosition = offsetToLast + grid.firstRowIndex;

            rowsDelta = Math.max(-(grid.getWidth() - grid.getPaddingRight() -
                                   grid.getPaddingLeft() - 1), rowsDelta);
        }

        grid.scrollByDelta(rowsDelta);

        // scrollByDelta may set layoutFromEmpty, which was cleared above, and that ends the fling.
        if (more && !grid.layoutFromEmpty) {
            flingOrigin = y;
            grid.post(this);
        } else {
            endFling();
        }
    }
}
