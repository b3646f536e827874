/*
 * Callbacks the hosting activity must implement, because the fragment casts its activity to this
 * type.
 */
package com.welravel.android.skyplus.component.tvguide;

import com.welravel.android.skyplus.shared.items.EventDetailItem;

public interface TvGuideListener {
    void onEventSelected(EventDetailItem event);
    void onEventLongPressed(EventDetailItem event);
    void onNowNextClicked();
    void onGuideReady();
}
