/*
 * Restores the day tab strip's horizontal scroll to the fragment's saved offset; onResume posts it
 * so it runs after the strip is laid out.
 */
package com.welravel.android.skyplus.component.tvguide;

class ScrollRestorer implements Runnable {
    final TvGuideFragment fragment;

    ScrollRestorer(TvGuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.dayFilterScrollView.scrollTo(fragment.scrollPosition, 0);
    }
}
