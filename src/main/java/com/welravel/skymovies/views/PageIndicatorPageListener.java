/*
 * Copies the latest scroll position, fraction and pixel offset into the pager's fields on every
 * scroll callback. When a page is selected, it asks the pager's adapter to instantiate the item at
 * that position.
 */
package com.welravel.skymovies.views;

import android.support.v4.view.ViewPager;

/**
 * OnPageChangeListener that stores the paging state on the pager.
 *
 */
class PageIndicatorPageListener implements ViewPager.OnPageChangeListener {

    final PageIndicatorViewPager pager;

    PageIndicatorPageListener(PageIndicatorViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int pixelOffset) {
        pager.offsetPx = pixelOffset;
        pager.positionOffset = offset;
        pager.currentPosition = position;
    }

    @Override
    public void onPageSelected(int position) {
        pager.getAdapter().instantiateItem(pager, position);
    }
}
