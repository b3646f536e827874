/*
 * Passes a now/next button click to the fragment's listener, which the fragment takes from its
 * activity.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.view.View;

class NowNextClickListener implements View.OnClickListener {
    final TvGuideFragment fragment;

    NowNextClickListener(TvGuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.onNowNextClicked();
    }
}
