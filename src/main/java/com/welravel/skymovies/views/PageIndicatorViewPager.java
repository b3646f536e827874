/*
 * A ViewPager that draws a page-position bar near its bottom edge, with a highlight segment for
 * the current page. onDraw reads currentPosition, offsetPx and positionOffset, which are
 * package-visible for other classes in the package to set, and the page count given to
 * setNumberOfChildren. It draws nothing when the page count is 1 or less.
 */
package com.welravel.skymovies.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.welravel.skymovies.R;

public class PageIndicatorViewPager extends ViewPager {
	int currentPosition;
	int offsetPx;
    float positionOffset;
	private Paint highlightPaint;
	private Paint backgroundPaint;
	private int numberOfChildren;
	private int barHeight;
	private int sideMargin;

	public PageIndicatorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps up to three pages on each side of the current one alive.
		setOffscreenPageLimit(3);
		backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.card_detail_video_page_bar));
        
        highlightPaint = new Paint();
        highlightPaint.setColor(context.getResources().getColor(R.color.card_detail_video_page_bar_highlight));
        
        sideMargin = (int)getResources().getDimension(R.dimen.card_detail_page_bar_side_margin);
        barHeight = (int)getResources().getDimension(R.dimen.card_detail_page_bar_height);
        setOnPageChangeListener(new PageIndicatorPageListener(this));
	}

	public int getNumberOfChildren() {
		return numberOfChildren;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
		if(numberOfChildren > 1) { 
	        // For example width 720, margin 20, page 1, offsetPx 0 gives 740; the track then spans
	        // 740 to 1420 and sits 2 px above the bottom edge.
	        int offset = getWidth()*currentPosition+offsetPx +sideMargin;
			canvas.drawRect(offset, getHeight()-2-barHeight, getWidth()+offset - 2 * sideMargin, getHeight()-2, backgroundPaint);
	        // Continuing the example with four pages, (720 - 40) / 4 = 170, so page 1 highlights
	        // 910 to 1080, and positionOffset 0.5 shifts that by 85.
	        int highlightWidth = ((getWidth() - sideMargin * 2) / numberOfChildren);
	        
	        canvas.drawRect(currentPosition*highlightWidth+offset 
	        		+ (positionOffset * (highlightWidth)),
	               getHeight() -  2 - barHeight,
	               currentPosition*highlightWidth+offset +  (positionOffset * highlightWidth) + highlightWidth,
	               getHeight() - 2,
	               highlightPaint);
		}
    }

	public void setNumberOfChildren(int numberOfChildren) {
		this.numberOfChildren = numberOfChildren;
	}
}
