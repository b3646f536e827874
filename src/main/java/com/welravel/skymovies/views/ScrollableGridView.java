/*
 * Lays out adapter items as a horizontally scrolling strip of columns (called rows in the code),
 * each stacking rowCount items from the top. Touches go through a GestureDetector to the listener
 * methods here. Scrolling shifts the children, detaches those past either edge into a
 * ViewRecycler, and fills new columns on the uncovered side. Children stay in adapter order, so
 * child index plus firstRowIndex times rowCount gives the adapter position; hit testing, edge
 * clamping and click dispatch rely on this. onLayout rebuilds from firstRowIndex and can centre a
 * column requested by scrollToPosition, while a data observer keeps itemCount current.
 */
package com.welravel.skymovies.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.welravel.skymovies.StyleableResources;

/**
 * Shows a grid of views which can scroll horizontally.
 *
 */
public class ScrollableGridView extends ViewGroup implements GestureDetector.OnGestureListener {
    /**
     * Adapter backing this view instance.
     */
    private BaseAdapter adapter;
    /**
     * Manages children appearing, disappearing and view re-use.
     */
    private ViewRecycler viewRecycler = new ViewRecycler();
    /**
     * Child i shows adapter item i + firstRowIndex * rowCount, so this must change whenever
     * columns are added or removed at the front.
     */
    int firstRowIndex = 0; //the index of the first visible row
    /**
     * A listener for clicks on items.
     */
    private ItemClickListener itemClickListener;
    /**
     * A listener for presses on items.
     */
    private ItemLongClickListener itemPressListener;
    /**
     * Detects gestures from the touch events of this view.
     */
    private GestureDetector gestureDetector;
    /**
     * Handles fling motion when user lets go of the "dragging" motion.
     */
    FlingScroller flingHelper;
    /**
     * Item view currently being pressed; might be in a long-click.
     */
    private View pressedView;
    /**
     * Data observer to see if the adapter has changed.
     */
    private DataSetObserver dataObserver;
    /**
     * Count of items in the adapter.
     */
    int itemCount, previousItemCount;
    /**
     * Permitted number of rows.
     */
    private int rowCount;
    /**
     * If the ScrollableGridView should sort out the size of items for you.
     */
    private boolean autoSize;

    /**
     * Horizontal gap in pixels between columns.
     */
    private int itemSpacing;

    /**
     * Cell size from the last auto-size or scroll-restore estimate; an auto-size change is
     * reported to the grid size listener.
     */
    private int cellWidth = 0;

    private int cellHeight = 0;

    /**
     * Padding read from the style attributes and used for cell sizing, edge clamping and
     * measuring; some edge tests use the view's own padding instead.
     */
    private Rect padding = new Rect();

    /**
     * Reused by pointToPosition across calls and created on first use.
     */
    private Rect hitRect;

    /**
     * Adapter position of the pressed item, or -1 if no item is pressed.
     */
    int pressedPosition;

    boolean layoutFromEmpty = false;

    /**
     * Set by scrollToPosition and cleared at the end of the next onLayout, which centres
     * pendingPosition.
     */
    private boolean pendingScrollRestore;

    /**
     * Column index to restore, derived from the item position given to scrollToPosition.
     */
    private int pendingPosition;

    /**
     * Told when a scroll begins and, through ScrollSettleTask, when it settles without a fling.
     */
    FlingListener flingListener;

    /**
     * Null between gestures. onScroll creates it once per gesture so the start is signalled once,
     * and onDown clears it.
     */
    private Runnable scrollTimeoutTask;

    /**
     * When false, onTouchEvent returns false without passing the event to the gesture detector.
     */
    private boolean touchEnabled = true;

    /**
     * Essential boilerplate constructors.
     */
    public ScrollableGridView(Context ctx) {
        this(ctx, null);
    }

    public ScrollableGridView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    /**
     * Style attributes are read by index in the styleable array: row count (default 1), then left,
     * top, right and bottom padding, then auto-size and item spacing. The array is recycled once
     * all are read.
     */
    public ScrollableGridView(Context ctx, AttributeSet attrs, int TCtorFlag) {
        super(ctx, attrs, TCtorFlag);
        this.gestureDetector = new GestureDetector(ctx, this);
        this.flingHelper = new FlingScroller(this);
        TypedArray arr = ctx.obtainStyledAttributes(attrs, StyleableResources.ScrollableGridView, TCtorFlag, 0);
        rowCount = arr.getInt(0, 1);
        padding.left = arr.getDimensionPixelSize(1, 0);
        padding.right = arr.getDimensionPixelSize(3, 0);
        padding.top = arr.getDimensionPixelSize(2, 0);
        padding.bottom = arr.getDimensionPixelSize(4, 0);
        autoSize = arr.getBoolean(5, false);
        itemSpacing = arr.getDimensionPixelSize(6, 0);
        arr.recycle();
    }

    /**
     * Tests visible children from last to first and turns the first hit into an adapter position;
     * child 3 with firstRowIndex 2 and rowCount 2 gives 3 + 4 = 7. Returns INVALID_POSITION when
     * nothing is hit.
     */
    private int pointToPosition(int x, int y) {

        Rect frame = hitRect;
        if (frame == null) {
            hitRect = new Rect();
            frame = hitRect;
        }

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return i + (firstRowIndex * rowCount);
                }
            }
        }
        return AdapterView.INVALID_POSITION;
    }

    /**
     * Clamps a scroll delta so the end items cannot pass their padded edges. A negative delta
     * checks the last item, otherwise the first. If that item has no child view, the delta is
     * returned unchanged. If it has one but is not past its edge, the result is 0, which stops
     * movement.
     */
    private int computeEdgeOffset(boolean lockToRight, int delta) {
        final int offsetPosition = lockToRight ? (itemCount - 1) : 0;
        int correctedDelta;
        View viewToOffset = getChildAt(offsetPosition - (firstRowIndex * rowCount));

        if (viewToOffset == null) {
            correctedDelta = delta;
        } else {
            correctedDelta = 0;
            if (lockToRight) {
                int rightExtremity = viewToOffset.getRight() + padding.right;
                if (rightExtremity > getWidth()) {
                    int offsetRight = rightExtremity - getWidth();
                    // With the last item right at 1100, padding.right 20 and width 1000, the
                    // overshoot is 120. So delta -50 stays -50 and -200 becomes -120.
                    correctedDelta = -offsetRight;
                    //Don't move past the end
                    correctedDelta = Math.max(correctedDelta, delta);
                }
            } else {
                int leftExtremity = viewToOffset.getLeft() - padding.left;
                if (leftExtremity < 0) {
                    int offsetLeft = -leftExtremity;
                    // With the first item's left at -10 and padding.left 20 the extremity is -30,
                    // so delta 50 becomes 30 and delta 10 stays 10.
                    correctedDelta = offsetLeft;
                    //Don't move past the start
                    correctedDelta = Math.min(correctedDelta, delta);
                }
            }
        }
        return correctedDelta;
    }

    /**
     * Measures a child against the last parent specs, or against an exact cell when auto-sizing.
     * It lays the child out starting at xOffset and extending right when onRight, otherwise ending
     * at xOffset.
     */
    private void measureAndLayoutChild(int index, View v, int xOffset, int childTop, boolean onRight, ViewGroup.LayoutParams lp) {

        int elementHeight = lp.height;
        int elementWidth = lp.width;
        int widthSpec = lastWidthSpec;
        int heightSpec = lastHeightSpec;
        if (autoSize) {
            // Each cell gets an equal share of the padded height, and its width is 0.6 of that;
            // height 620 with padding 10 + 10 and two rows gives 300 by 180.
            elementHeight = (getHeight() - (padding.top + padding.bottom)) / rowCount;
            elementWidth = (int) Math.floor((double) elementHeight * 0.6);
            widthSpec = MeasureSpec.makeMeasureSpec(elementWidth, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(elementHeight, MeasureSpec.EXACTLY);
            // The grid size listener is told only when the auto cell size actually changes.
            if (cellWidth != elementWidth || cellHeight != elementHeight) {
                cellWidth = elementWidth;
                cellHeight = elementHeight;
                if (gridSizeListener != null) {
                    gridSizeListener.onScrolled(elementWidth, elementHeight);
                }
            }
        }

        // getChildMeasureSpec turns the layout params size, exact or MATCH_PARENT/WRAP_CONTENT,
        // into a spec bounded by the parent spec.
        final int childHeightSpec = getChildMeasureSpec(heightSpec, 0, elementHeight);
        final int childWidthSpec = getChildMeasureSpec(widthSpec, 0, elementWidth);

        v.measure(childWidthSpec, childHeightSpec);

        final int childBottom = childTop + v.getMeasuredHeight();
        final int childWidth = v.getMeasuredWidth();
        int childLeft;
        int childRight;
        if (onRight) {
            childLeft = xOffset;
            childRight = xOffset + childWidth;
        } else {
            childLeft = xOffset - childWidth;
            childRight = xOffset;
        }
        v.layout(childLeft, childTop, childRight, childBottom);
    }

    /**
     * Moves children lying wholly past one edge into the recycler and detaches them. Left trimming
     * scans from the first child until one reaches the left padding. Right trimming scans back
     * from the last child until one starts inside the right edge, leaving startIndex at the lowest
     * removed index.
     */
    private void recycleOffscreenViews(boolean leftTrimming) {
        final int childCount = getChildCount();
        int startIndex = 0;
        int removeCount = 0;
        if (leftTrimming) {
            final int leftEdge = getPaddingLeft();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child.getRight() >= leftEdge) {
                    break;
                }
                viewRecycler.recycleView(child);
                removeCount++;
            }
        } else {
            final int rightEdge = getWidth() - getPaddingRight();
            for (int i = childCount - 1; i >= 0; i--) {
                final View child = getChildAt(i);
                if (child.getLeft() <= rightEdge) {
                    break;
                }
                viewRecycler.recycleView(child);
                removeCount++;
                startIndex = i;
            }
        }

        detachViewsFromParent(startIndex, removeCount);
        if (leftTrimming) {
            // Only left trimming moves the first column index; with 2 rows, 4 removed views
            // advance it by 2 columns.
            firstRowIndex += (int) Math.ceil(removeCount / rowCount);
        }
    }

    /**
     * Places one column at x. For each of its rowCount slots it reuses the child already showing
     * that position, or asks the adapter for a view, handing it a scrap view. Views are stacked
     * downward from padding.top. New views are appended when expanding right and inserted at slot
     * index i when expanding left, which keeps the new column at the front. A slot past the last
     * item is null and ends the loop.
     */
    private View[] fillRow(int row, int x, boolean rightExpansion) {
        int indexOfFirst = (row * rowCount);
        // Child index of the column's first item, negative for columns left of firstRowIndex;
        // column 1 with firstRowIndex 3 and 2 rows gives 2 - 6 = -4.
        int listIndex = indexOfFirst - (firstRowIndex * rowCount);
        int columnY = padding.top;
        View[] rtn = new View[rowCount];
        for (int i = 0; i < rowCount; i++) {
            if (indexOfFirst + i < itemCount) {
                if (listIndex + i >= 0 && listIndex + i < getChildCount()) {
                    rtn[i] = getChildAt(listIndex + i);
                } else {
                    rtn[i] = adapter.getView(indexOfFirst + i, viewRecycler.obtainScrapView(), this);
                }
            } else {
                rtn[i] = null;
                break;
            }

            ViewGroup.LayoutParams lp = rtn[i].getLayoutParams();
            // Only views that are not already children are added; existing ones are just measured
            // and laid out again.
            if (listIndex + i < 0 || listIndex + i >= getChildCount()) {
                if (lp == null) {
                    lp = this.generateDefaultLayoutParams();
                }
                addViewInLayout(rtn[i], rightExpansion ? -1 : i, lp);
            }
            measureAndLayoutChild(indexOfFirst + i, rtn[i], x, columnY, rightExpansion, lp);
            columnY += rtn[i].getMeasuredHeight();
        }
        return rtn;
    }

    private void clearViews() {
        removeAllViewsInLayout();
        invalidate();
    }

    /**
     * Shifts every child horizontally by delta without a layout pass.
     */
    private void offsetChildren(int delta) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            child.offsetLeftAndRight(delta);
        }
    }

    private void fillRight() {
        final int xSpacing = itemSpacing;

        // Column count rounded up, so valid column indexes stay below it; 7 items in 2 rows gives
        // 4.
        int rightEdge = (int) Math.ceil((double) itemCount / (double) rowCount);
        int rightLimit = getRight() - getLeft() - getPaddingRight();
        int rowStartX, currentEdge = rightLimit;

        final View edgeElement = getChildAt(0);

        int newItemIndex = rightEdge - 1;
        // With children present, filling continues right of child 0 from column firstRowIndex + 1.
        // With none, it starts at the last column at the left padding.
        if (edgeElement != null) {
            rowStartX = edgeElement.getRight() + xSpacing;
            newItemIndex = firstRowIndex + 1;
        } else {
            firstRowIndex = newItemIndex;
            rowStartX = getPaddingLeft();
            layoutFromEmpty = true;
        }

        while (rowStartX < currentEdge && newItemIndex < rightEdge) {
            View[] row = fillRow(newItemIndex, rowStartX, true);
            // row[0] is never null here because the loop keeps the column index below the column
            // count.
            rowStartX = row[0].getRight() + xSpacing;

            newItemIndex++;
        }
    }

    /**
     * Scrolls content by delta pixels, where negative moves it left. It trims off-screen children,
     * clamps delta at the end items, shifts the children, then fills the side the scroll uncovers.
     * Does nothing when there are no children.
     */
    final void scrollByDelta(int delta) {
        if (getChildCount() == 0) {
            return;
        }

        recycleOffscreenViews(true);
        recycleOffscreenViews(false);
        final boolean lockToRight = delta < 0;
        int correctedDelta = computeEdgeOffset(lockToRight, delta);

        // A clamped delta means an end was reached, so any fling is stopped.
        if (correctedDelta != delta) {
            //Scrolled off the end
            flingHelper.endFling();
            invalidate();
        }

        offsetChildren(correctedDelta);
        if (delta < 0) {
            fillRight();
        } else {
            fillLeft();
        }
        invalidate();
    }

    /**
     * Adds columns in front of child 0, from firstRowIndex - 1 down to 0, while space remains past
     * the left padding, moving firstRowIndex to each new column. With no children it places column
     * 0 ending at the right limit.
     */
    private void fillLeft() {
        final int xSpacing = itemSpacing;
        final int leftEdge = getPaddingLeft();
        final View edgeElement = getChildAt(0);
        int leftLimit, newItemIndex;
        if (edgeElement != null) {
            leftLimit = edgeElement.getLeft() - itemSpacing;
            newItemIndex = firstRowIndex - 1;
        } else {
            leftLimit = getRight() - getLeft() - getPaddingRight();
            newItemIndex = 0;
            layoutFromEmpty = true;
        }

        while (leftLimit > leftEdge && newItemIndex >= 0) {
            View[] row = fillRow(newItemIndex, leftLimit, false);
            firstRowIndex = newItemIndex;
            leftLimit = row[0].getLeft() - xSpacing;
            newItemIndex--;
        }
    }

    /**
     * Recycles and detaches every child but leaves firstRowIndex unchanged for the next layout.
     */
    final void recycleAllViews() {

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            viewRecycler.recycleView(v);
        }

        detachViewsFromParent(0, childCount);
    }

    /**
     * Closes empty space after a scroll restore. If the last item's padded right edge is inside
     * the width, children shift right by the gap (right edge 900 in width 1000 moves them 100) and
     * columns are filled on the left. Then, if the first child's padded left edge is at or past
     * zero, children shift left and columns are filled on the right.
     */
    private void fillGaps() {
        final View bottomRow = getChildAt((itemCount - 1) - (firstRowIndex * rowCount));
        if (bottomRow != null) {
            int rightExtremity = bottomRow.getRight() + padding.right;
            if (rightExtremity <= getWidth()) {
                int offsetRight = rightExtremity - getWidth();
                offsetChildren(-offsetRight);
                fillLeft();
            }
        }

        final View topRow = getChildAt(0);
        if (topRow != null) {
            int leftExtremity = topRow.getLeft() - padding.left;
            if (leftExtremity >= 0) {
                //shift the grid
                int offsetLeft = -leftExtremity;
                offsetChildren(offsetLeft);
                fillRight();
            }
        }
    }

    /**
     * Empties the recycler and removes every child, so nothing is reused after invalidation.
     */
    final void resetViews() {
        viewRecycler.clear();
        removeAllViews();
    }

    /**
     * Trims off-screen children on both sides without moving or refilling.
     */
    public void recycleBothEdges() {
        recycleOffscreenViews(true);
        recycleOffscreenViews(false);
    }

    /**
     * Records the column holding an item position for the next layout; position 7 with 3 rows
     * gives (7 - 1) / 3 = 2. No layout is requested here.
     */
    public void scrollToPosition(int position) {
        pendingPosition = (position - (position % rowCount)) / rowCount;
        pendingScrollRestore = true;
    }

    /**
     * Returns true only when a click listener is set and has been called.
     */
    public boolean dispatchItemClick(View clickedView, int position, long itemId) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(ScrollableGridView.this, clickedView, position, itemId);
            return true;
        }
        return false;
    }

    /**
     * A press during a fling stops the fling instead of reaching the press listener; returns true
     * if either happened.
     */
    public boolean dispatchItemPress(View clickedView, int position, long itemId) {
        if (flingHelper.isFlinging()) {
            flingHelper.endFling();
            return true;
        } else if (itemPressListener != null) {
            itemPressListener.onItemLongClick(ScrollableGridView.this, clickedView, position, itemId);
            return true;
        }
        return false;
    }

    public BaseAdapter getAdapter() {
        return this.adapter;
    }



    /**
     * Starts each gesture and clears the settle task so the next scroll signals a new start. A
     * touch during a fling only stops it and marks the following tap to be swallowed. Any other
     * touch records the pressed item and sends it a press at once.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        scrollTimeoutTask = null;
        if (flingHelper.isFlinging()) {
            flingHelper.stop(false);
            tapSwallowed = true;
        } else {
            tapSwallowed = false;
            int touchX = (int) motionEvent.getX(), touchY = (int) motionEvent.getY();
            pressedPosition = pointToPosition(touchX, touchY);
            if (pressedPosition >= 0) {
                pressedView = getChildAt(pressedPosition - (firstRowIndex * rowCount));
                dispatchItemPress(pressedView, pressedPosition, adapter.getItemId(pressedPosition));
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent event1, float velocity, float v1) {
        // Only the horizontal velocity is used, negated before it goes to the fling scroller.
        flingHelper.fling((int) -velocity);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /*
         * Need to recycle views first so that we can later measure only the required amount of views
         * to fill the screen.
         */
        recycleOffscreenViews(true);
        recycleOffscreenViews(false);
        int currentOffset;
        // A pending restore centres the requested column: the offset starts at half the width less
        // half a cell, then steps back one column while it stays positive. Width 1000, cell 180
        // and spacing 20 give 410, 210, 10 and -190, so firstRowIndex drops by up to three.
        if (pendingScrollRestore) {
            //We don't have any sensible sizing info, so lets do a thing
            if (cellWidth <= 0) {
                cellHeight = (getHeight() - (padding.top + padding.bottom)) / rowCount;
                cellWidth = (int) Math.floor((double) cellHeight * 0.6);
            }
            currentOffset = ((getWidth() / 2) - (cellWidth / 2));
            recycleAllViews();
            firstRowIndex = pendingPosition;

            //Will go off to the left of screen if greater, go one-by-one
            while (currentOffset > 0 && firstRowIndex > 0) {
                currentOffset -= itemSpacing + cellWidth;
                firstRowIndex -= 1;
            }
        } else {
            // The first child's current left is kept so a relayout does not move the content; with
            // no children the first column starts at padding.left.
            if (getChildCount() > 0) {
                final View topChild = getChildAt(0);
                currentOffset = topChild.getLeft(); //padding is factored in
            } else {
                currentOffset = padding.left;
            }
        }

        // The first column is laid out at x 0 and then shifted to the offset. With no items its
        // first slot is null and nothing is added, hence the null check.
        View[] bootstrapRow = fillRow(firstRowIndex, 0, true);
        for (int i = 0; i < bootstrapRow.length; i++) {
            if (bootstrapRow[i] != null) {
                bootstrapRow[i].offsetLeftAndRight(currentOffset);
            }
        }
        if (itemCount > 0) {
            fillRight();
            fillLeft();
        }

        // fillGaps runs only after a restore, and clearing the flag makes later layouts keep the
        // scroll position.
        if (pendingScrollRestore) {
            fillGaps();
            pendingScrollRestore = false;
        }
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // A long press sends both a click and a press for the item under the first touch; nothing
        // happens if the touch missed every item.
        if (pressedPosition >= 0) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            if (pressedPosition >= 0) {
                dispatchItemClick(pressedView, pressedPosition, adapter.getItemId(pressedPosition));
                dispatchItemPress(pressedView, pressedPosition, adapter.getItemId(pressedPosition));
            }
        }
    }

    /**
     * Parent specs saved by onMeasure and used to measure children when auto-size is off.
     */
    int lastHeightSpec;

    int lastWidthSpec;

    /**
     * Measures only this view, not its children. Height asks for at least the vertical padding,
     * width asks for the horizontal padding only when unspecified, and resolveSize fits both to
     * the parent specs.
     */
    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        final int modeW = MeasureSpec.getMode(wSpec);
        final int desiredHeight = (padding.top + padding.bottom);
        final int desiredWidth = modeW == MeasureSpec.UNSPECIFIED ? (padding.left + padding.right) : 0;

        final int measuredHeight = resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), hSpec);
        final int measuredWidth = resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), wSpec);

        this.setMeasuredDimension(measuredWidth, measuredHeight);

        lastHeightSpec = hSpec;
        lastWidthSpec = wSpec;
    }

    /**
     * The first scroll of a gesture signals fling start and posts ScrollSettleTask 100 ms later,
     * which reports the end if no fling is running by then. Every scroll stops the parent
     * intercepting touches and moves the children by -dX, so content follows the finger.
     */
    @Override
    public boolean onScroll(MotionEvent ev1, MotionEvent ev2, float dX, float dY) {
        if (scrollTimeoutTask == null) {
            //Instantiate starter but don't signal it
            //Will let us spot when the scroll has settled
            scrollTimeoutTask = new ScrollSettleTask(this);
            if (flingListener != null) {
                flingListener.onFlingStart();
            }
            postDelayed(scrollTimeoutTask, 100);
        }
        this.getParent().requestDisallowInterceptTouchEvent(true);
        scrollByDelta((int) dX * -1);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * Flag to identify that the first tap after a fling is just supposed to stop the fling.
     */
    private boolean tapSwallowed;

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // The tap that stopped a fling is consumed without a click. A tap on an item sends a click
        // and then a press, and a tap on empty space returns false.
        if (tapSwallowed) {
            tapSwallowed = false;
            return true;
        } else if (pressedPosition >= 0) {
            dispatchItemClick(pressedView, pressedPosition, adapter.getItemId(pressedPosition));
            dispatchItemPress(pressedView, pressedPosition, adapter.getItemId(pressedPosition));
            return true;
        }
        return false;
    }

    /**
     * Given the new cell width and height through onScrolled when auto-size changes them.
     */
    private ScrollListener gridSizeListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Sets the adapter that this view will use to get views to show.
     */
    public void setAdapter(BaseAdapter adapter) {
        // The old adapter's observer is removed and its views are cleared before the swap, so old
        // data no longer drives this view.
        if (this.adapter != null) {
            //Tear down the existing adapter
            this.adapter.unregisterDataSetObserver(this.dataObserver);
            clearViews();
        }
        this.adapter = adapter;
        // Each adapter gets its own observer; a null adapter leaves zero items and no views. A
        // layout is requested either way.
        if (this.adapter != null) {
            this.previousItemCount = itemCount;
            this.itemCount = adapter.getCount();
            this.dataObserver = new GridDataObserver(this);
            this.adapter.registerDataSetObserver(dataObserver);
        } else {
            this.itemCount = 0;
            clearViews();
        }
        requestLayout();
    }

    public void setFlingListener(FlingListener listener) {
        flingListener = listener;
    }

    /**
     * rowCount divides positions and heights, so it must be positive; no layout is requested here.
     */
    public void setNoOfRows(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setOnGridSizeChangeListener(ScrollListener listener) {
        gridSizeListener = listener;
    }

    /**
     * Sets a listener for single clicks on its elements.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Sets a listener for presses on its elements.
     */
    public void setOnItemPressListener(ItemLongClickListener listener) {
        itemPressListener = listener;
    }

    public void setTouchEnabled(boolean condition) {
        touchEnabled = condition;
    }

}
