/*
 * Draws one channel's day of programmes as a vertical strip in which time runs downward. A
 * programme's top is its minutes after midnight times minutePixels plus the top bar height, and
 * its height comes from getProgrammeWidth. Text paints and metrics are static and shared by every
 * row, so setup must run before any row is built, and drawEvent resets the paint colours for each
 * cell. onDraw clips to the part of the strip the scrolling ancestor shows, skips or stops at
 * programmes outside it, and draws the rest through drawEvent. drawEvent measures text once per
 * programme into an EventTextCache, and rebuildCells keeps those caches in step with the programme
 * list.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Debug;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.welravel.android.core.Bootstrap;
import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.shared.display.ProportionDimensionService;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.android.skyplus.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;

public class ScheduleRowView extends ProgrammeGridView {
    // Text layout caches, one per programme in this row
    ArrayList<EventTextCache> eventTextCaches = new ArrayList<EventTextCache>();

    private static float lineSpacingExtra;
    /**
     * Offset added to every programme's vertical position and to the clip top; it is the top
     * channel bar image's height and stays 0 until setup runs.
     */
    public static int topBarHeight;
    private static int lineHeight;
    private static int rightMargin;
    private static int topPadding;
    private static int horizontalPadding;
    private static int rowTimeColor;
    private static TextPaint titlePaint;
    private static TextPaint subtitlePaint;
    private static TextPaint timePaint;
    private static TextPaint detailPaint;
    private static TextPaint channelNumberPaint;
    /**
     * Width reserved for the start time when time and title share one line; it is measured from a
     * sample time string plus 6dp.
     */
    private static int timeWidth;
    private static int timeHeight;
    private static int lineGap;
    private static int timeLineSpacing;
    private static int textOffset;
    private static int titleHeight;
    private static DateFormatter dateFormatter = DateFormatter.getInstance();

    /**
     * Only used in setup to scale lineHeight.
     */
    private static float lineSpacingMultiplier;


    public ScheduleRowView(Context context, int channel, int position, ChannelGuidePresenter guideSettings, TvGuideController player) {
        super(context, channel, position, guideSettings, player);

        // The minimum height covers 24 hours plus the top bar, e.g. an hourHeight of 120 with a
        // 40px bar gives 2920px.
        setMinimumHeight((int) (Bootstrap.hourHeight * 24.0) + topBarHeight);
        // Runs after super, so eventTextCaches already exists, and creates one text cache per
        // programme.
        rebuildCells(true);

        // rightBound is the bottom edge of the day: the top bar plus 1440 minutes of pixels.
        // onDraw trims programmes that run past it.
        rightBound = (int) (topBarHeight + 1440.0 * Bootstrap.pixelsPerMinute);
        minutePixels = Bootstrap.pixelsPerMinute;

        // Taken from the display height rather than its width, less 80dp.
        visibleWidth = context.getResources().getDisplayMetrics().heightPixels - dpToPx(80);

        orientation = 1;
    }

    /**
     * Must run before any row is constructed or drawn, because the constructor and drawing read
     * these statics; calling it again replaces the paints that existing rows share.
     */
    public static void setup(Context context) {
        // The parent's setup runs first; textColor, timeColor and descriptionColor read below are
        // inherited from ProgrammeGridView.
        ProgrammeGridView.setup(context);
        Resources resources = context.getResources();

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tab_top_channel_bar);
        // The top bar height is the decoded bitmap's pixel height, so it follows the density the
        // resource was decoded for.
        topBarHeight = bitmap.getHeight();

        horizontalPadding = dpToPx(10);
        topPadding = dpToPx(2);

        rowTimeColor = resources.getColor(R.color.skyplus_mag_time);
        timePaint = new TextPaint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(rowTimeColor);
        timePaint.setTypeface(null);
        timePaint.setFakeBoldText(true);
        timePaint.setTextSize(dpToPx(15));

        channelNumberPaint = new TextPaint();
        channelNumberPaint.setAntiAlias(true);
        channelNumberPaint.setColor(timeColor);
        channelNumberPaint.setTypeface(null);
        channelNumberPaint.setTextSize(dpToPx(10));


        Rect bounds = new Rect();
        String text = "12:58pm" + " ";
        // Measuring a sample time plus a trailing space sizes the time column; timeLineSpacing
        // adds 1dp and is the baseline offset in the one-line layout with detail.
        timePaint.getTextBounds(text, 0, text.length(), bounds);
        timeHeight = bounds.height() + dpToPx(2);
        timeWidth = bounds.width() + dpToPx(6);
        timeLineSpacing = timeHeight + dpToPx(1);

        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(textColor);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setTextSize(dpToPx(15));

        bounds = new Rect();
        text = "Ag";
        // Measuring "Ag" covers ascender and descender; the result is the minimum cell height for
        // any text and is used to centre short cells.
        titlePaint.getTextBounds(text, 0, text.length(), bounds);
        titleHeight = bounds.height();

        subtitlePaint = new TextPaint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setColor(textColor);
        subtitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        subtitlePaint.setTextSize(dpToPx(12));

        lineGap = dpToPx(8);
        textOffset = dpToPx(-3);

        detailPaint = new TextPaint();
        detailPaint.setAntiAlias(true);
        detailPaint.setColor(descriptionColor);
        detailPaint.setTypeface(null);
        detailPaint.setTextSize(dpToPx(14));

        // Find external line height
        bounds = new Rect();
        text = "Ag";
        detailPaint.getTextBounds(text, 0, text.length(), bounds);

        lineSpacingMultiplier = 1.2f;
        lineSpacingExtra = 1.1f;
        // With "Ag" bounds of 16px and 1dp of 2px, lineHeight is (16+2)*1.2 = 21.6, truncated to
        // 21; drawEventText divides the available height by it to decide how many detail lines
        // fit.
        lineHeight = (int) ((bounds.height() + dpToPx(1)) * lineSpacingMultiplier);

        rightMargin = dpToPx(12);
        rectTop = dpToPx(4); // y offset of destination icon rectangle
    }

    /**
     * cache the static layout for each text section of grid item
     *
     * @param canvas      - canvas to draw on
     * @param eventCache  - cache of measured text layout for this event
     * @param left        - left start position of text in cell
     * @param top         top limit of text area
     * @param width       width of text area
     * @param height      height of text area
     * @param text        text to draw
     */
    void drawEventText(Canvas canvas, final EventTextCache eventCache, int left, int top, int width, int height, CharSequence text) {
        // A negative height means the header text used up the cell, so nothing is drawn; a zero
        // height gives a budget of zero lines.
        if (height >= 0) {
            // Example: a height of 100px with a lineHeight of 21 allows 4 lines.
            int lineCount = height / lineHeight;

            // The layout is built once per cache, so later calls with another width or height
            // reuse it until rebuildCells replaces the caches.
            if (eventCache.textLayout == null) {
                StaticLayout textLayout = new StaticLayout(text, detailPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingExtra, 0.0f, false);
                if (textLayout.getLineCount() > lineCount) {
                    // Cut the text to the lines that fit and ellipsize the last one
                    CharSequence sequence = text.subSequence(0, textLayout.getLineStart(lineCount));
                    // With a budget of 0 lines the kept prefix is empty and no line is ellipsized.
                    if (lineCount > 0) {
                        int start = textLayout.getLineStart(lineCount - 1);
                        int end = textLayout.getLineEnd(lineCount - 1);
                        CharSequence line = sequence.subSequence(start, end);
                        String ellipsized = ellipsizeText(line.toString(), width);
                        String s = sequence.subSequence(0, start).toString() + ellipsized;
                        sequence = s.subSequence(0, s.length());
                    }
                    textLayout = new StaticLayout(sequence, detailPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingExtra, 0.0f, false);
                }
                eventCache.textLayout = textLayout;
            }
            // Translating moves the layout to the cell's text origin; save and restore keep that
            // shift from reaching later drawing.
            canvas.save();
            canvas.translate(left, top);
            eventCache.textLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws one programme cell: top and programmeHeight give its vertical pixel span, index picks
     * its text cache and visibleWidth is the column width.
     */
    void drawEvent(Canvas c, EventDetailItem event, int top, int programmeHeight, int index, int visibleWidth) {
        // A cell is highlighted only when it is the focused index in the focused row; hasFocus
        // picks the focused colours over the pressed ones.
        if (index == focusedIndex && focusedChannel == position) {
            subtitlePaint.setColor(hasFocus ? focusedTextColor : pressedTextColor);
            titlePaint.setColor(hasFocus ? focusedTextColor : pressedTextColor);
            timePaint.setColor(hasFocus ? focusedTextColor : pressedTextColor);
            detailPaint.setColor(hasFocus ? focusedTextColor : pressedTextColor);
            gridPaint.setColor(hasFocus ? focusedColor : pressedColor);
            c.drawRect(0, top, visibleWidth - 1, top + programmeHeight, gridPaint);
        } else {
            // The paints are shared statics, so an unfocused cell must restore the normal colours
            // that a focused cell drawn earlier changed.
            subtitlePaint.setColor(textColor);
            titlePaint.setColor(textColor);
            timePaint.setColor(rowTimeColor);
            detailPaint.setColor(descriptionColor);
        }
        // The separator above each cell always uses the light gridline colour and is drawn after
        // any highlight fill.
        gridPaint.setColor(gridlineLightColor);
        c.drawLine(1, top, visibleWidth, top, gridPaint);

        if (event.title != null) {
            // A cell shorter than the title's text height gets only its separator.
            if (programmeHeight >= titleHeight) {
                int textTop;
                int availableHeight;
                int textLeft;
                boolean twoLiner;
                boolean drawDetail;

                // The index must be below the cache count, which rebuildCells keeps equal to the
                // programme count.
                EventTextCache eventCache = eventTextCaches.get(index);
                textTop = top + topPadding;
                availableHeight = programmeHeight;
                textLeft = horizontalPadding;
                int textRight = visibleWidth - horizontalPadding;
                int trackWidth = textRight - textLeft;

                if (eventCache.timeText == null) {
                    // startTime is in seconds. It is a long, so the milliseconds cannot overflow
                    // int.
                    Date date = new Date(event.startTime * 1000);
                    // The formatted start time is cached in lower case, so later draws skip
                    // formatting.
                    eventCache.timeText = dateFormatter.format(date, Integer.valueOf(10)).toLowerCase();
                }
                // Short programmes show time and title on one line
                twoLiner = availableHeight / minutePixels > 20.0;
                // Dividing a height by pixels per minute gives the duration. At 2px per minute, a
                // 60px cell (30 min) puts time and title on separate lines with detail, 36px (18
                // min) puts them on one line with detail, and 20px (10 min) shows no detail.
                drawDetail = availableHeight / minutePixels > 15.0;

                int baseLine;
                if (twoLiner) {
                    baseLine = textTop + timeHeight + lineGap;
                } else {
                    baseLine = textTop + timeLineSpacing;
                    if (!drawDetail) {
                        // With no detail the text is centred vertically, e.g. top 100, height 20,
                        // titleHeight 14 and an offset of -6 gives 100+10+7-6 = 111.
                        baseLine = top + availableHeight / 2 + titleHeight / 2 + textOffset;
                    }
                }

                c.drawText(eventCache.timeText, textLeft, baseLine, timePaint);

                TextPaint titleStyle = titlePaint;
                // On one line the title starts after the reserved time width and loses that width;
                // on two lines it moves down by one more time height plus a gap.
                if (!twoLiner) {
                    trackWidth -= timeWidth;
                    textLeft += timeWidth;
                } else {
                    baseLine += timeHeight + lineGap;
                }

                // The ellipsized title is cached at the width of its first draw.
                if (eventCache.titleText == null)
                    eventCache.titleText = (String) TextUtils.ellipsize(event.title, titleStyle, trackWidth, TextUtils.TruncateAt.END);

                c.drawText(eventCache.titleText, textLeft, baseLine, titleStyle);

                CharSequence detailText = event.description;
                // The description is drawn only when present, when the cell is taller than one
                // detail line and when the duration is over 15 minutes.
                if (detailText != null && programmeHeight > lineHeight) {
                    if (drawDetail) {
                        baseLine += lineGap;
                        // The detail spans the column less both paddings and gets the height left
                        // below the title minus a gap; a negative remainder makes drawEventText
                        // draw nothing.
                        drawEventText(c, eventCache, horizontalPadding, baseLine, textRight - horizontalPadding, availableHeight - (baseLine - top) - lineGap, detailText);
                    }
                }
            }
        }
    }

    @Override
    protected void rebuildCells(boolean merge) {
        // The parent always rebuilds with merge false; with merge true this class discards every
        // text cache and makes a fresh one per programme, so indices match the programmes.
        super.rebuildCells(false);
        // The null check covers a call that arrives before this class's field initializers have
        // run, such as one from a superclass constructor.
        if (merge && eventTextCaches != null) {
            eventTextCaches.clear();
            int count = programmes == null ? 0 : programmes.size();
            for (int i = 0; i < count; i++) {
                eventTextCaches.add(new EventTextCache(this));
            }
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        c.save();
        ProportionDimensionService propDimService = Bootstrap.getDimensions();
        final boolean tabletLandscape = propDimService.isTabletLandscape();
        final int screenHeight = propDimService.getScreenHeight();
        // The column is a quarter of the screen width in tablet landscape and a third otherwise;
        // it bounds the highlight, the clip and the logo placement.
        final int columnWidth = propDimService.getScreenWidth() / (tabletLandscape ? 4 : 3);
        // The scrolling ancestor three levels up and the logo target rectangle are looked up once
        // and reused, so the view must be attached by its first draw.
        if (scrollView == null) {
            scrollView = (View) ((View) getParent()).getParent().getParent();
            iconDestRect = new RectF(0, rectTop, columnWidth - ProgrammeGridView.rectTop * 2, bottomBound - rectTop - rightMargin);
        }

        int scrollY = scrollView.getScrollY();
        // The canvas is clipped to the window the ancestor shows, starting below the top bar, so
        // text for off-screen programmes is not painted.
        c.clipRect(0, scrollY + topBarHeight, columnWidth, scrollY + screenHeight);

        if (programmeCount == 0) {
            // Loading... condition means there are no programmes to show
            if (focusedChannel == position) {
                gridPaint.setColor(focusedColor);
                detailPaint.setColor(focusedTextColor);
                c.drawRect(0, scrollY + topBarHeight, columnWidth, scrollY + screenHeight, gridPaint);
            } else {
                detailPaint.setColor(textColor);
            }
            c.drawText("Loading... ", topBarHeight + dpToPx(6), scrollY + screenHeight / 2, detailPaint);
        } else {

            for (int i = 0; i < programmeCount; i++) {
                EventDetailItem pe = programmes.get(i);
                int eventWidth = getProgrammeWidth(pe);
                // Example: a programme starting 90 minutes after midnight, at 2px per minute with
                // a 40px top bar, starts at 40 + 180 = 220.
                int eventLeft = (int) (topBarHeight + (pe.startTime - midnight) / 60.0 * minutePixels);
                // A programme that began before midnight is cut at the top bar, e.g. start 10 with
                // height 100 and a 40px bar becomes start 40 with height 70; one that runs past
                // the day's end is cut at rightBound.
                if (eventLeft < topBarHeight) {
                    // clip off start of current
                    eventWidth += eventLeft - topBarHeight;
                    eventLeft = topBarHeight;
                } else if (eventLeft + eventWidth > rightBound) {
                    eventWidth = rightBound - eventLeft;
                }

                // Cells that end above the visible window are skipped; the break stops at the
                // first cell that starts below the window, which relies on programmes being in
                // start-time order.
                if (eventLeft + eventWidth >= scrollY) {
                    //  Does it intersect window?
                    if (eventLeft > scrollY + screenHeight)
                        break;

                    drawEvent(c, pe, eventLeft, eventWidth, i, columnWidth);
                }
            }
        }
        if (tracing) {
            Debug.startMethodTracing("view");
        }
        gridPaint.setColor(dividerColor);
        c.drawLine(getWidth() - 1, scrollY, getWidth() - 1, getHeight() + scrollY, gridPaint);
        // Restoring here lifts the clip, so the logo and channel number drawn next can sit at
        // scrollY, above the clipped area.
        c.restore();

        if (channelLogoBitmap != null) {
            iconMatrix.reset();
            iconMatrix.setRectToRect(iconSourceRect, iconDestRect, Matrix.ScaleToFit.CENTER);
            // The logo is scaled to fit the destination rectangle, centred in the column and moved
            // down with the scroll, so it stays at the top of the visible strip.
            iconMatrix.postTranslate(columnWidth / 2 - iconDestRect.width() / 2, scrollY - dpToPx(2));
            c.drawBitmap(channelLogoBitmap, iconMatrix, gridPaint);

            gridPaint.setColor(Color.RED);
        }

        String numberText = "" + dataSource.getChannelNumber(channelId);
        float numberWidth = channelNumberPaint.measureText(numberText);
        // The channel number is centred horizontally, 11dp above the bottom of the top bar, and
        // also follows the scroll.
        c.drawText(numberText, (columnWidth - numberWidth) / 2, topBarHeight + scrollY - dpToPx(11), channelNumberPaint);

        if (tracing) {
            Debug.stopMethodTracing();
            tracing = false;
        }
    }

    @Override
    public void setPosition(int position) {
        // Only a change of position rebuilds the cells and text caches; the focus test in
        // drawEvent compares focusedChannel with this position.
        if (this.position != position) {
            this.position = position;
            rebuildCells(true);
        }
    }
}
