/*
 * A ScrollView that shares vertical scrolling with two horizontal ViewPagers. It takes the
 * parent's intercept decision but vetoes it while either pager rests between page boundaries. Both
 * pagers must be set before touch events arrive, because videoPager is read on every intercept
 * check until a page width is found.
 */
package com.welravel.skymovies.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private ViewPager galleryPager;
	private ViewPager videoPager;
	/**
	 * Cached after the first non-zero result and never recomputed, so later changes to the pager's
	 * width or child count are not seen.
	 */
	private int childWidth;

	public CustomScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private int getViewPagerChildWidth() {
		if (childWidth == 0) {
			if(videoPager.getChildCount() == 1) {
				childWidth = videoPager.getWidth();
			}
			else if (videoPager.getChildCount() > 1) {
				// For example a pager 600 wide with three children gives 600 / 2 = 300; the video
				// pager's value is also used for the gallery pager.
				childWidth = videoPager.getWidth() / (videoPager.getChildCount() - 1);
			}
		}
		return childWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		// With page width 300, a pager scrolled to 450 leaves 150, so the result is false even if
		// ScrollView wanted to intercept; a width of 0 or less skips the check.
		boolean result =super.onInterceptTouchEvent(event);
		// Don't intercept while either pager sits between two pages
		return ((getViewPagerChildWidth()<=0||!result||videoPager.getScrollX() % getViewPagerChildWidth()==0) &&
				(getViewPagerChildWidth()<=0||!result||galleryPager.getScrollX() % getViewPagerChildWidth()==0))?
						  result:false;
	}

	public void setVideoPager(ViewPager videoPager) {
		this.videoPager = videoPager;
	}
	public void setGalleryPager(ViewPager galleryPager) {
		this.galleryPager = galleryPager;
	}
}
