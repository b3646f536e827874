/*
 * Forwards a day tab click to the fragment. The tab bar first updates its own state for the
 * clicked view, then the fragment applies the day index the bar reports for that view.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.view.View;

class DayClickListener implements View.OnClickListener {
    final TvGuideFragment fragment;

    DayClickListener(TvGuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.dayBar != null) {
            fragment.dayBar.onDayClicked(view);
        }

        fragment.dayClicked(fragment.dayBar.getDayIndex(view));
    }
}
