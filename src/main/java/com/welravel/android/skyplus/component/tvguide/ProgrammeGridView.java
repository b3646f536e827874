/*
 * Draws one channel's row of the TV guide and maps touches and D-pad keys to programme selection.
 * Each programme is a block placed by its start time minus midnight and sized by its duration,
 * both scaled by minutePixels. A block shows a one- or two-line title, or an info icon when
 * narrow, and a logo header and shadow cover the left sidebar. Paints, colors, sizes and focus are
 * static and shared by all rows, so setup must run before the first row is built, and one row
 * holds focus at a time. refreshData loads events, midnight and logo from ChannelGuidePresenter
 * and resets the per-programme title caches, and choices go out through TvGuideView_Callback.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Debug;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.welravel.android.core.Bootstrap;
import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.SkyPlusSettings;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.android.skyplus.util.FontHelper;

import java.util.ArrayList;

public class ProgrammeGridView extends View {
	
	protected final TvGuideController gridContainer;
	/**
	 * Bounds of the current channel logo, set by refreshData whenever a logo is returned;
	 * drawChannelHeader maps it onto iconDestRect.
	 */
	protected RectF iconSourceRect;
	protected RectF iconDestRect;
	protected Matrix iconMatrix;
	/**
	 * Content x where the 24-hour day ends: sideBarWidth plus 1440 minutes of pixels. A block
	 * starting at or past it stops the draw loop, and a block crossing it is trimmed.
	 */
	protected int rightBound;

	/**
	 * Events for this row, replaced by refreshData and possibly null; programmeCount holds its
	 * size, and cells is kept at the same length and index order.
	 */
	protected ArrayList<EventDetailItem> programmes;

    /**
     * Scrolling ancestor, found on the first onDraw; until then it is null, and findProgrammeAt,
     * ensureFocusVisible and scrollToPosition do nothing.
     */
    protected View scrollView;
	/**
	 * 0 means horizontal scrolling and any other value vertical; it picks which scroll axis and
	 * touch coordinate are read.
	 */
	protected int orientation;
	protected String channelNameText;
	protected Bitmap channelLogoBitmap;
	protected int visibleWidth;
	static protected Paint gridPaint;
	static protected int screenWidth;
	static protected int screenHeight;
	static private int evenRowColor;
	static private int oddRowColor;
	static protected int bottomBound;
	static private int strokeWidth;
	static protected int rectInset;
	static private int iconHalfWidth;
    static protected int gridlineDarkColor;
    static protected int gridlineLightColor;
    static protected int gridlineLighterColor;
	static protected int timeColor;
	static protected int textColor;
	static protected int dividerColor;
	static private int iconTop;
	static private int titleOffsetTop;
	static private int rowHeight;
	static private int descriptionOffset;
	static protected int descriptionColor;
	static private int textPadding;
    static private int leftMargin;
    static protected int focusedTextColor;
    static protected int pressedTextColor;
    static protected int focusedColor;
    static protected int pressedColor;	
	static protected Bitmap iconBitmap;
    static protected Bitmap iconHighlightedBitmap;
    static protected Bitmap recordIconBitmap;
	static protected int sideBarEndX;
	public static int sideBarWidth;
	static private float density;
	static protected int rectTop;
	static private int textBaseline;
	/**
	 * Static, so shared by all rows: the focused entry's index, or -1 for none, meaningful only
	 * for the row whose position equals focusedChannel.
	 */
	static protected int focusedIndex = -1;
	static protected int focusedChannel = -1;
	/**
	 * Kept across draws, so a row without a logo reuses the value computed for the last logo
	 * drawn.
	 */
	static private float timeY = 0;
	protected int programmeCount;
	/**
	 * Content x at the middle of the focused block, clamped inside the visible window; setFocused
	 * hit-tests it so focus lands at the same x when it moves to another row.
	 */
	static private float focusX;
	static private TextPaint timePaint;
    static private TextPaint titlePaint;
    static private TextPaint descriptionPaint;
	protected double minutePixels;
	static private double minTitleWidth;
	protected float scrollOffset;
	/**
	 * Start of the selected day in seconds, since refreshData divides the date's milliseconds by
	 * 1000; programme start times are measured from it.
	 */
	protected long midnight;
	/**
	 * Index of this row in the channel list: it selects the row's events, marks which row holds
	 * focus and picks the row color by parity.
	 */
	protected int position;
    protected int channelId;
    protected ChannelGuidePresenter dataSource;
    protected boolean tracing;
    private final BitmapDrawable shadowDrawable;

    private TvGuideView_Callback callback;
    /**
     * Static and shared by all rows; set to true when a row takes focus through setFocused or
     * onKeyNavigate.
     */
    static protected boolean hasFocus = false;
    private final boolean enabled = false;

    /**
     * One cell per programme at the same index, each caching its ellipsized title.
     */
    private final ArrayList<ProgrammeCell> cells = new ArrayList<ProgrammeCell>();

	/**
	 * Reads static sizes filled by setup and loads the shared icons on first use. It starts with
	 * no events, so the row draws its loading label until refreshData runs.
	 */
	public ProgrammeGridView(Context context,
							 int channelId,
							 int position,
							 ChannelGuidePresenter dataSource,
							 TvGuideController gridContainer)
	{
		super(context);
		this.tracing = false;
		setupStaticBitmaps(context);

        this.minutePixels = Bootstrap.pixelsPerMinute;

        this.channelId = channelId;
		this.position = position;
		this.dataSource = dataSource;
		this.gridContainer = gridContainer;

		// programmes is still null here, so this only leaves cells empty.
		rebuildCells(true);

		iconMatrix = new Matrix();
		iconDestRect = new RectF(0, rectTop, sideBarWidth - (rectInset * 2), bottomBound - rectTop );
		setMinimumHeight(rowHeight);
		// Wide enough for a full day plus the channel bar: at 4 px per minute, 1440 minutes give
		// 5760 px on top of the bar's width.
		setMinimumWidth((int)(minutePixels * 60d * 24d) + Bootstrap.channelBar.getWidth());
		rightBound = (int) (sideBarWidth + (minutePixels * 60d * 24d));
		visibleWidth = screenWidth;
		shadowDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.side_bar_shadow);
		shadowDrawable.setTileModeY(Shader.TileMode.REPEAT);
		shadowDrawable.setBounds(0, 0, shadowDrawable.getIntrinsicWidth(), rowHeight);
	}
	
	/**
	 * Rounds half up for positive input: 7 dp at density 1.5 is 10.5, and adding 0.5 before
	 * truncating gives 11. Negative input rounds toward zero, so -13 at 1.5 gives -19. Until setup
	 * sets density, every call returns 0.
	 */
	public static int dpToPx(double dp) {
		return (int) (dp * density + 0.5);
	}	
	
	/**
	 * Measures with the static titlePaint, so setup must have run.
	 */
	public static String ellipsizeText(String text, int textWidth) {
		int w = textWidth;
		// Widths above 11 px lose a 10 px margin before ellipsizing, so 100 becomes 90; a width of
		// 11 or less is used as given.
		if (textWidth > 11) {
			w -= 10;
		}
		return TextUtils.ellipsize(text, titlePaint, w, TextUtils.TruncateAt.END).toString();
	}

	/**
	 * Clears focus for every row at once because both fields are static; hasFocus is left as it
	 * is.
	 */
	public static void resetFocus() {
		focusedIndex = -1;
		focusedChannel = -1;
	}

    /**
     * x is in this view's coordinates; adding the scroll offset of scrollView's parent turns it
     * into the content position that indexAt expects.
     */
    private void scrollToPosition(float x, boolean isSidebar) {
        if (scrollView != null) {
            /** Get newly starting x of event list event after scrolling */
			View grid = (View) scrollView.getParent();
			float xPos = (orientation == 0 ? grid.getScrollX() : grid.getScrollY()) + x;
            int pos = indexAt(xPos);
            if (pos >= 0) {
                // A touch flagged as beyond the sidebar opens the entry's detail through
                // onEventSelected, and any other touch goes to onEventLongPressed via showChannel.
                // A position on no titled entry does nothing.
                if (isSidebar) {
                    showProgramDetail(pos);
                }
                else {
                    showChannel(pos);
                }
            }
        }
    }
    
    /**
     * Draws the tiled shadow just right of the sidebar at the current scroll, one pixel down;
     * onDraw calls it last so it lies over the blocks.
     */
    private void drawSideShadow(Canvas canvas, int scrollX) {
    	canvas.translate(sideBarWidth + scrollX, 1);
    	shadowDrawable.draw(canvas);
    	canvas.translate(0, 0);
    }

    /**
     * Only resets timePaint's color and font; nothing is drawn here.
     */
    private void prepareTimePaint(Canvas canvas, int scrollX, float y)
	{
		timePaint.setColor(timeColor);
        FontHelper.applyFont(getContext(), timePaint);
	}
	
	/**
	 * Draws one entry and tells onDraw whether to go on. False stops the loop, so no later entry
	 * is drawn, while true means the entry was drawn or skipped.
	 */
	private boolean drawProgramme(Canvas canvas, int scrollX, int index) {
		EventDetailItem programme = programmes.get(index);
        ProgrammeCell cell = cells.get(index);
		int width = getProgrammeWidth(programme);
		// (startTime - midnight) / 60 gives minutes since the start of the day. At 4 px per minute, 90
		// minutes lands at leftMargin + 360.
		int startX = (int) (leftMargin + ((programme.startTime - midnight) / 60d * minutePixels));
		// The entry began before midnight, so the overhang is cut off its width. With leftMargin
		// 10 and startX -50, a 120 px block becomes 60 px starting at 10.
		if (startX < leftMargin) {
			width = width + startX - leftMargin;
			startX = leftMargin;
        }
        else if (startX >= rightBound) {
			return false;
        }
        else if (startX + width > rightBound) {
			// The block crosses the day's end, so it is trimmed to end exactly at rightBound:
			// start 5700, width 200 and rightBound 5800 leave a width of 100.
			width -= (startX + width) - rightBound;
        }
		
		// The block lies wholly left of the visible area, so it is skipped and the loop goes on.
		if (startX + width < scrollX) 
			return true;
		
		// The block starts past the visible right edge, which ends the loop.
		if (startX > scrollX + visibleWidth)
			return false;		

		// Entries with a null title are never drawn, hit-tested or chosen for focus.
		if (programme.title == null)
			return true;

        titlePaint.setColor(textColor);
        descriptionPaint.setColor(descriptionColor);
		// Each divider is a dark and a light line side by side. Vertical ones mark the block's
		// left edge, and horizontal ones run one dp above the row's bottom from leftMargin past
		// the scroll to the view's right.
		int yOffset = rowHeight - dpToPx(1);
		gridPaint.setColor(gridlineDarkColor);
        canvas.drawLine(startX - strokeWidth, strokeWidth, startX - strokeWidth, yOffset - strokeWidth, gridPaint);
        gridPaint.setColor(gridlineLightColor);
        canvas.drawLine(startX, strokeWidth, startX, yOffset - strokeWidth, gridPaint);
		gridPaint.setColor(gridlineDarkColor);
		canvas.drawLine(leftMargin + scrollX, yOffset - strokeWidth, getWidth(), yOffset - strokeWidth, gridPaint);
		gridPaint.setColor(gridlineLightColor);
		canvas.drawLine(leftMargin + scrollX, yOffset, getWidth(), yOffset, gridPaint);
		String title = programme.title;
        int availableWidth = width - (textPadding * 2);
        
        // Blocks no wider than 15 minutes of pixels get the info icon instead of text. A title
        // narrower than availableWidth goes on one line, but ellipsizeText removes 10 px more, so
        // a title within 10 px of the limit is still ellipsized.
        if (width > minTitleWidth) {
            // The ellipsized title is cached per cell. The cache is dropped when
            // rebuildCells(true) runs, which happens on every data refresh or position change.
            if (titlePaint.measureText(title) < availableWidth)
            	canvas.drawText(cell.ellipsizedTitle == null ? (cell.ellipsizedTitle = ellipsizeText(title, availableWidth)) : cell.ellipsizedTitle, textPadding + startX, 0 + textBaseline, titlePaint);
            else {
                /** Search backwards for a space at which to wrap the title onto a second line */
                int length = title.length();
                // Walks charIdx down from the end, with leastSpaceIdx recording the longest prefix
                // that fits. The loop stops at the first space at or before that point, so the
                // wrap falls on a word boundary when one exists.
                int charIdx = length - 1;
                int leastSpaceIdx = 0;
                for (; charIdx > 0; charIdx--) {
                    if ((leastSpaceIdx > 0) && (title.charAt(charIdx) == ' ')) {
                        break;
                    }
                    else if (titlePaint.measureText(title.substring(0, charIdx)) < availableWidth) {
                        if (title.charAt(charIdx) == ' ') {
                            break;
                        }
                        else if (leastSpaceIdx == 0) {
                            leastSpaceIdx = charIdx;
                        }
                    }
                }
                int breakIdx = charIdx > 0 ? charIdx + 1 : leastSpaceIdx;
                String l1 = title.substring(0, breakIdx);
                String l2 = title.substring(breakIdx, length);
                l2 = ellipsizeText(l2, width);
                if (l1 != null)
					canvas.drawText(l1, textPadding + startX, 0 + textBaseline + titleOffsetTop, titlePaint);
				if (l2 != null)
					canvas.drawText(l2, textPadding + startX, 0 + textBaseline + descriptionOffset, titlePaint);
			}
        }
        else {
            // The icon is centered on the block and highlighted when this entry is the focused one
            // on the focused row.
            canvas.drawBitmap(index == focusedIndex && focusedChannel == position ? iconHighlightedBitmap : iconBitmap, startX - iconHalfWidth + (width / 2), iconTop, null);
		}
		
		return true;
	}
	
	/**
	 * Block start used for hit-testing and focus, without the clamping to leftMargin and
	 * rightBound that drawProgramme applies.
	 */
	private int getStartX(EventDetailItem programme) {
		return (int) (leftMargin + ((programme.startTime - midnight) / 60 * minutePixels));
	}

	/**
	 * Draws the logo and sidebar dividers offset by scrollX, so the header stays pinned while the
	 * row scrolls.
	 */
	private void drawChannelHeader(Canvas canvas, int scrollX) {
		if ( channelLogoBitmap != null ) {
			iconMatrix.reset();
			// Scales the logo to fit iconDestRect, keeping its aspect ratio and centering it, then
			// shifts it right by rectInset plus the scroll.
			iconMatrix.setRectToRect(iconSourceRect, iconDestRect, Matrix.ScaleToFit.CENTER);
			iconMatrix.postTranslate( rectInset + scrollX , 0);
			canvas.drawBitmap( channelLogoBitmap, iconMatrix, gridPaint );
			float height = iconSourceRect.height();
			float destHeight = iconDestRect.height();
			// Half the scaled logo height plus half the box height plus 14 dp. A 100x50 logo in a
			// 120x60 box scales by 1.2, giving 30 + 30 + 14 dp.
			timeY = height * Math.min(iconDestRect.width() / iconSourceRect.width(), destHeight / height) / 2f + destHeight / 2f + dpToPx(14);
			prepareTimePaint(canvas, scrollX, timeY);
		}
		else {
			prepareTimePaint(canvas, scrollX, timeY);
		}
		
		gridPaint.setColor(gridlineDarkColor);
		canvas.drawLine(scrollX, rowHeight - strokeWidth, sideBarWidth + scrollX, rowHeight - strokeWidth, gridPaint);
		gridPaint.setColor(gridlineLighterColor);
		canvas.drawLine(scrollX, rowHeight, sideBarWidth + scrollX, rowHeight, gridPaint);

		// Ends the trace started in onDraw, so one trace covers a full draw.
		if (tracing) {
            Debug.stopMethodTracing();
            tracing = false;
		}		
		
	}

	/**
	 * x is a raw screen coordinate, and for vertical orientation the threshold doubles:
	 * sideBarWidth 100 gives 100 horizontally and 200 otherwise.
	 */
	private boolean isBeyondSideBar(float x) {
		return x > sideBarWidth * (orientation == 0 ? 1 : 2);
	}
	
	private void invalidateScrollView() {
		if (scrollView != null) {
			scrollView.invalidate();
		}
	}
	
	/**
	 * Sets focusX to the middle of the focused block, clipped to the visible window less 20 dp at
	 * each side; the window runs from the sidebar's right edge to visibleWidth past the scroll.
	 * With -1 the window itself is used. At density 1, scroll 0, sideBarWidth 100 and visibleWidth
	 * 800, a block spanning 50 to 300 clamps to 120..300, so focusX is 210.
	 */
	private void computeFocusX(int newFocusedIndex, int orientation) {
		if (programmes != null) {
			int pos = getScrollOffset(orientation) + sideBarWidth;
			int max = pos + visibleWidth - sideBarWidth;

            int startX = pos;
            int endX = max;

			if (newFocusedIndex >= 0) {
				EventDetailItem programme = programmes.get(newFocusedIndex);
				startX = getStartX(programme);
				endX = startX + getProgrammeWidth(programme);
			} 
			
			int left = startX;
			int right = endX;
			
			if (left < pos + dpToPx(20)) {
				left = pos + dpToPx(20);
			}
			
			if (right > max - dpToPx(20)) {
				right = max - dpToPx(20);
			}
			
			focusX = left + (right - left) / 2;
		}
	}

	/**
	 * Returns the titled entry whose center is nearest the middle of the visible window. It
	 * returns -1 if the container is not yet known, if the row is empty, or if no entry reaches
	 * the middle or the right-hand 150 dp.
	 */
	private int findProgrammeAt(int orientation) {
		if (scrollView == null) {
			return -1;
		}
		
		
		/** Reset initial focus X if we have no programs  */
		if (programmeCount == 0) {
			computeFocusX(-1, orientation);
			return -1;
		}
		
		int pos = getScrollOffset(orientation) + sideBarWidth;
		int max = pos + visibleWidth - sideBarWidth;
		int lastIndex = -1;
		int lastCenterX = -1;
		int midX = pos + (max - pos) / 2;
		
		for (int i=0; i < programmeCount; i++) {
			EventDetailItem programme = programmes.get(i);
			
			int x = getStartX(programme);
			int xc = x + getProgrammeWidth(programme) / 2;
			int xEnd = x + getProgrammeWidth(programme);
			
			// Skipped before lastIndex is updated, so an entry with a null title can never be picked.
			if (programme.title == null)
				continue;
			
			// The first titled entry centered past the middle, or ending within 150 dp of the
			// right edge, is compared with the last candidate. With midX 450, a candidate centered
			// at 400 beats this one centered at 520, being 50 px away against 70.
			if (xc > midX || xEnd > max - dpToPx(150)) {
				/** Choose either this program or the last one based on distance to center */ 
				int newFocusedIndex = lastIndex == -1 || Math.abs(xc - midX) < Math.abs(lastCenterX - midX) ? i : lastIndex;
				computeFocusX(newFocusedIndex, orientation);
				return newFocusedIndex;
			} else if (x > pos) {
				// Only entries that start right of the sidebar edge become candidates.
				lastCenterX = xc;
				lastIndex = i;
			}
		}
		
		// No titled entry reached the middle or the right margin; focusX is left unchanged.
		return -1;
	}

	private void scrollParentTo(int pos, int orientation) {
		if (orientation == 0) {
			scrollView.scrollTo(pos, 0);
		} else {
			scrollView.scrollTo(0, pos);
		}
	}	
	

	/**
	 * Scrolls the container so the focused block is in view, then recomputes focusX and redraws
	 * the container, which repaints every row. Without a container, entries, a focused index or
	 * focus it does nothing.
	 */
	private void ensureFocusVisible(int orientation) {
		if (scrollView == null || programmeCount == 0 || focusedIndex < 0 || !hasFocus) {
			return;
		}
		
		int pos = getScrollOffset(orientation);
		
		boolean off1 = false;
		boolean off2 = false;
		
		EventDetailItem programme = programmes.get(focusedIndex);

		int x = getStartX(programme);
		int width = getProgrammeWidth(programme);
		
		if (x < sideBarWidth + pos) 
			off1 = true;
		else if (x + width > visibleWidth + pos)
			off2 = true;
		
		if (off1 && !off2) {
			// Scrolls so the block starts 20 dp right of the sidebar.
			scrollParentTo(x-sideBarWidth-dpToPx(20), orientation);
		} else if (off2 && !off1) {
			// Scrolls forward only, leaving the block's start 150 dp inside the visible right
			// edge; if the scroll is already past that point, it is kept.
			int newX = x - visibleWidth + dpToPx(150);
			if (pos < newX)
				scrollParentTo(newX, orientation);
		}
		
		computeFocusX(focusedIndex, orientation);
		invalidateScrollView();
	}
	
	/**
	 * Fills the shared paints, colors and sizes from resources; it must be called before any row
	 * is built.
	 */
	public static void setup(Context context) {

		Resources res = context.getResources();
		textColor = 0xFFFFFFFF;
		timeColor = res.getColor(R.color.skyplus_mag_time);
		descriptionColor = res.getColor(R.color.skyplus_grid_description);
		gridlineDarkColor = res.getColor(R.color.gridline_dark);
		gridlineLightColor = res.getColor(R.color.gridline_light);
		gridlineLighterColor = res.getColor(R.color.gridline_lighter);

        pressedTextColor = res.getColor(R.color.skyplus_grid_pressed_text);
		focusedTextColor = res.getColor(R.color.skyplus_grid_focused_text);

		
		pressedColor = res.getColor(R.color.skyplus_pressed);
		focusedColor = res.getColor(R.color.skyplus_focused);
		dividerColor = res.getColor(R.color.skyplus_grid_divider);
		
		// density must come first, because until it is set every dpToPx below would return 0.
		density = res.getDisplayMetrics().density;
		evenRowColor = res.getColor(R.color.grid_list_item_background);
		oddRowColor = res.getColor(R.color.grid_list_item_background);
		screenWidth = res.getDisplayMetrics().widthPixels;
		screenHeight = res.getDisplayMetrics().heightPixels;
		strokeWidth = dpToPx(SkyPlusSettings.isTablet ? 1.5 : 1.0);
		// Row height is the channel bar's height plus a resource offset; textBaseline, bottomBound
		// and the icon's vertical position all derive from it.
		rowHeight = Bootstrap.channelBar.getHeight() + context.getResources().getDimensionPixelOffset(R.dimen.grid_height_offset);
		
		// Sidebar width is the width of the decoded bar image, using the tablet or the phone
		// image.
		sideBarWidth = BitmapFactory.decodeResource(context.getResources(), 
				SkyPlusSettings.isTablet ? R.drawable.tab_side_channel_bar : R.drawable.side_channel_bar).getWidth();
		

        textBaseline = rowHeight / 2 + dpToPx(6);
		// Titles are drawn only on blocks wider than 15 minutes of pixels, which is 60 px at 4 px
		// per minute.
		minTitleWidth = 15 * Bootstrap.pixelsPerMinute;
		// Negative, so the first of two title lines sits above the single-line baseline.
		titleOffsetTop = dpToPx(-13);
		descriptionOffset = dpToPx(7);
		textPadding = dpToPx(4);

		
		rectTop = dpToPx(6);
		rectInset = dpToPx(8);
		
		sideBarEndX = sideBarWidth - rectInset;
		
		bottomBound = rowHeight - rectTop;


        timePaint = new TextPaint();
        timePaint.setAntiAlias(true);
		timePaint.setColor(timeColor);
		FontHelper.applyFont(context, timePaint);
		timePaint.setTextSize(dpToPx(10));

        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(textColor);
        titlePaint.setTypeface(null);
        FontHelper.applyFont(context, titlePaint);
        if (SkyPlusSettings.isTablet) {
            FontHelper.applyBoldFont(context, titlePaint);
		}

        float titleSize = context.getResources().getDimension( R.dimen.grid_movie_text_size );
        titlePaint.setTextSize(titleSize);


        descriptionPaint = new TextPaint();
        descriptionPaint.setAntiAlias(true);
        descriptionPaint.setColor(descriptionColor);
        FontHelper.applyFont(context, descriptionPaint);
        descriptionPaint.setTextSize(dpToPx(SkyPlusSettings.isTablet ? 14.0 : 12.0));

        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.grid_left_margin);
	}
	
	/**
	 * Loads the shared icons and grid paint once per process, guarded by iconBitmap. The icon's
	 * vertical position and the paint's stroke width are fixed from rowHeight and strokeWidth at
	 * that moment, so setup must already have run.
	 */
	private void setupStaticBitmaps(Context context) {
		if ( iconBitmap == null ) {
			Resources res = context.getResources();
	        iconBitmap = BitmapFactory.decodeResource(res, R.drawable.i_ico);
	        iconHighlightedBitmap = BitmapFactory.decodeResource(res, R.drawable.i_ico_highlighted);
	        // Centers the icon vertically in the row, clamped at 0 for an icon taller than the
	        // row.
	        iconTop = (rowHeight - iconBitmap.getHeight()) / 2;
	        iconHalfWidth = iconBitmap.getWidth() / 2;
	        if (iconTop < 0)
	            iconTop = 0;
	        recordIconBitmap = BitmapFactory.decodeResource(res, R.drawable.ico_record_small);
	        gridPaint = new Paint();
	        gridPaint.setAntiAlias(true);
	        gridPaint.setDither(true);
	        gridPaint.setFilterBitmap(true);
	        gridPaint.setStrokeWidth(strokeWidth);
		}		
	}
	
	/**
	 * Returns the index of the first titled entry whose span contains x, or -1 when none matches.
	 * Spans are half-open, so a block's right edge belongs to the next block.
	 */
	protected int indexAt(float x) {
		for (int i = 0; i < programmeCount; i++) {
			EventDetailItem programme = programmes.get(i);
			int startX = getStartX(programme);
			if (programme.title != null && x >= startX && x < startX + getProgrammeWidth(programme))
				return i;
		}
		
		return -1;
	}

	/**
	 * scrollView must already have been set by the first draw.
	 */
	int getScrollOffset(int orientation) {

		return orientation == 0 ? scrollView.getScrollX() : scrollView.getScrollY();
	}

	protected int getProgrammeWidth(EventDetailItem programme) {
		// duration / 60 × minutePixels: a duration of 1800 at 4 px per minute gives 120 px.
		return (int) (programme.duration / 60 * minutePixels);
	}

	/**
	 * The entry position comes from the event's view coordinate, and the sidebar test from the raw
	 * screen coordinate.
	 */
	public void handleTouch(MotionEvent event) {
		float pos = orientation == 0 ? event.getX() : event.getY();
		boolean onHeader = isBeyondSideBar(orientation == 0 ? event.getRawX() : event.getRawY());
		scrollToPosition(pos, onHeader);
	}	
	
	/**
	 * Always zeroes scrollOffset. With reset it also replaces cells with fresh empty ones, one per
	 * programme, dropping every cached title.
	 */
	protected void rebuildCells( boolean reset ) {
        scrollOffset = 0;
        if ( reset ) {
            cells.clear();
            int size = programmes == null ? 0 : programmes.size();
	        for (int i = 0; i < size; i++)
	            cells.add(new ProgrammeCell(this));
        }
	}

	/**
	 * A row gaining focus while focus is already held keeps the same x by hit-testing focusX.
	 * Otherwise it takes the entry nearest the window's middle, falling back to 0. Losing focus
	 * clears it for every row, and either way the container is redrawn.
	 */
	public void setFocused(boolean yes, int orientation)
	{
		if (yes) {
            if (focusedIndex != -1 && hasFocus) {
                focusedIndex = indexAt(focusX);
            } else {
                focusedIndex = findProgrammeAt(orientation);
            }
            if (focusedIndex < 0) {
                focusedIndex = 0;
            }
            focusedChannel = position;
            hasFocus = true;
		} else {
			resetFocus();
		}
		invalidateScrollView();
	}

	/** Move the focus to the next program left or right
	 *
	 * @param dir -1 for left, 1 for right
	 * @param orientation 0 for horizontal scrolling, otherwise vertical
	 * @return true if the focused index changed
	 */
	boolean moveFocus(int dir, int orientation) {
		int pos = getScrollOffset(orientation);
		EventDetailItem focProg = programmes.get(focusedIndex);
		EventDetailItem prevProg = focusedIndex >= 1 ? programmes.get(focusedIndex - 1) : null;

		int prevX = prevProg != null ? getStartX(prevProg) : 0;
		int x = getStartX(focProg);
		int xEnd = x + getProgrammeWidth(focProg);
		
		// One hour of pixels in the move direction, 240 px at 4 px per minute. Moving right while
		// the focused block runs past the right edge scrolls by this much and keeps the focus
		// where it is.
		int delta = (int) ((60 * minutePixels) * dir);
		int newPos = pos + delta;
		boolean rv = false;
		int min = pos + sideBarWidth;
		int max = pos + visibleWidth;
		int mid = min + (max - min) / 2;
		
		if (xEnd > max && dir == 1) {
			scrollParentTo(newPos, orientation);
			computeFocusX(focusedIndex, orientation);
		} else if (prevX < min && dir == -1) {
			// Moving left while the previous block starts under the sidebar edge (prevX is 0 at
			// index 0): the index steps back only if the focused start plus one hour lies past the
			// window's middle. The view scrolls back an hour either way.
			if (x-delta > mid) {
				rv = true;
				focusedIndex -= 1;
				scrollParentTo(newPos, orientation);
				computeFocusX(focusedIndex, orientation);
			} else {
				scrollParentTo(newPos, orientation);				
				computeFocusX(focusedIndex, orientation);				
			}
		} else {
			// Otherwise the index just steps by dir; it may leave the valid range, and
			// onKeyNavigate clamps it.
			rv = true;
			focusedIndex += dir;
		}
		
		return rv;
	}

	/**
	 * Runs only while position is below the channel count. It loads events, their count, fresh
	 * cells, midnight and the logo, then requests a redraw.
	 */
	public void refreshData() {
		/** Only refresh while this row's position is still a valid channel index */
		if (position < dataSource.getChannelCount()) {
			// programmes is replaced on every call, and the cells with it, so no cached title
			// outlives its programme.
			programmes = dataSource.getChannelEvents(position);
			int newCount = 0;
			if (programmes != null)
				newCount = programmes.size();
			programmeCount = newCount;
			rebuildCells(true);
			midnight = dataSource.getSelectedDate().getTime() / 1000;
			channelLogoBitmap = dataSource.getChannelLogo(channelId);

            if ( channelLogoBitmap != null ) {
                iconSourceRect = new RectF( 0, 0, channelLogoBitmap.getWidth() ,channelLogoBitmap.getHeight() );
            }

            invalidate();
	    }
	}

	/**
	 * Sends the entry to onEventLongPressed, so setCallback must have been called; a negative
	 * index or an empty row is only logged.
	 */
	protected void showChannel(int pos) {
		if (pos < 0 || programmeCount == 0) {
			Log.e("GuideApp", "showChannel: index " + pos + " mProgrammeCount " + programmeCount);
			return;
		}
		EventDetailItem programme = programmes.get(pos);
		callback.onEventLongPressed(programme);
	}	

	/**
	 * An empty row drops the index and ignores the key. Without focus, the first key just picks
	 * the entry nearest the middle, and after that the orientation's decrease and increase keys
	 * move or scroll while other keys keep the index. The center key opens the focused entry, and
	 * any other key clamps the index and gives this row focus.
	 */
	public void onKeyNavigate(int keyCode, int orientation) {
		if (programmeCount == 0) {
			focusedIndex = -1;
			return;
		}

		int dec;
		int inc;
		
		if (orientation == 0) {
			dec = KeyEvent.KEYCODE_DPAD_LEFT;
			inc = KeyEvent.KEYCODE_DPAD_RIGHT;
		} else {
			dec = KeyEvent.KEYCODE_DPAD_UP;
			inc = KeyEvent.KEYCODE_DPAD_DOWN;
		}		

		boolean aligned = false;
		
		if (focusedIndex == -1 || !hasFocus) {
			focusedIndex = findProgrammeAt(orientation);
			aligned = true;
		} else {
			if (keyCode == dec) {
				aligned = moveFocus(-1, orientation);				
			} else if (keyCode == inc) {
				aligned = moveFocus(1, orientation);
			} else {
				aligned = true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			showProgramDetail(focusedIndex);
		} else {
			if (focusedIndex >= programmeCount) {
				focusedIndex = programmeCount-1;
			}
			
			if (focusedIndex < 0)
				focusedIndex = 0;
			hasFocus = true;
			focusedChannel = position;
			
			// aligned is false when moveFocus scrolled instead of moving, so no second scroll
			// follows.
			if (aligned)
				ensureFocusVisible(orientation);
		}		
	}

	/**
	 * Sends the entry to onEventSelected; as in showChannel, a negative index or an empty row is
	 * only logged.
	 */
	protected void showProgramDetail(int pos) {
		if (pos < 0 || programmeCount == 0) {
			Log.e("GuideApp", "showProgramDetail: index " + pos + " mProgrammeCount " + programmeCount);
			return;
		}
		EventDetailItem programme = programmes.get(pos);
		callback.onEventSelected(programme);
	}

    public long getMidnight() {
		return midnight;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Starts a trace named view; drawChannelHeader ends it and clears tracing.
		if (tracing) {
            Debug.startMethodTracing("view");
		}	
		
		// The scrolling container is taken as this view's third ancestor and cached after the
		// first draw.
		if (scrollView == null) {
			scrollView = (View) getParent();
			scrollView = (View) scrollView.getParent();
			scrollView = (View) scrollView.getParent();
		}
		
		int scrollX = scrollView.getScrollX();

		canvas.save();
		// Clips to the visible area right of the sidebar, so blocks never spill under the header;
		// the clip is restored before the header is drawn.
		canvas.clipRect(sideBarWidth + scrollX, 0, visibleWidth + scrollX, rowHeight);
		gridPaint.setColor(position % 2 == 0 ? evenRowColor : oddRowColor );
		canvas.drawRect( sideBarWidth + scrollX, 0, visibleWidth + scrollX, rowHeight, gridPaint);

		// An empty row shows a loading label, drawn in the focus colors when this row holds focus.
		if (programmeCount == 0) {
			if (focusedChannel == position) {
				gridPaint.setColor(focusedColor);
				titlePaint.setColor(focusedTextColor);
				canvas.drawRect( sideBarWidth + scrollX, 0, visibleWidth + scrollX, rowHeight, gridPaint);
			} else {
				titlePaint.setColor(textColor);
			}
			
			String label = channelNameText != null ? "Loading... " + channelNameText : "Loading... ";
			canvas.drawText(label, sideBarWidth + scrollX + dpToPx(6), textBaseline, titlePaint);
			int yOffset = rowHeight - dpToPx(1);
			gridPaint.setColor(gridlineDarkColor);
			canvas.drawLine(sideBarWidth + scrollX, yOffset - strokeWidth, getWidth(), yOffset - strokeWidth, gridPaint);
			gridPaint.setColor(gridlineLightColor);
			canvas.drawLine(sideBarWidth + scrollX, yOffset, getWidth(), yOffset, gridPaint);			
		} else {
			for (int i = 0; i < programmeCount; i++)
			{
				if (!drawProgramme(canvas, scrollX, i))
					break;
			}
		}
		canvas.restore();

		// The header and shadow are drawn last, over the blocks and outside the clip.
		drawChannelHeader(canvas, scrollX);
		drawSideShadow(canvas, scrollX);
    }

    public void setCallback(TvGuideView_Callback callback) {
		this.callback = callback;
	}

	public void setChannelID(int channelId) {
        this.channelId = channelId;
	}
	
	public void setChannelName(String channelName) {
		this.channelNameText = channelName;
	}	
	
	/**
	 * No redraw is requested here; block positions follow on the next draw.
	 */
	public void setMidnight(long midnightTime) {
		midnight = midnightTime;
	}	

	/**
	 * Cells are reset only when the position changes; the events stay until refreshData runs.
	 */
	public void setPosition(int position) {
		if (this.position != position) {
			this.position = position;
			rebuildCells( true );
		}
	}

}
