/*
 * Implemented by TvGuideFragment, which the guide view receives through setCallback, so the view
 * can report selections, long presses and load errors and can reach the grid layout.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.view.View;

import com.welravel.android.skyplus.shared.items.EventDetailItem;

public interface TvGuideView_Callback {
    public void onEventSelected(EventDetailItem event);
    public void onEventLongPressed(EventDetailItem event);
    public void showErrorDialog();
    public View getGridLayout();
}
