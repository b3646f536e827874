/*
 * Implemented by the activity hosting the fragment, which casts getActivity to this type once the
 * activity is created.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

import com.welravel.android.skyplus.shared.items.EventDetailItem;

public interface ListingCallback {
    public void onResumed();

    public void onEventSelected2(EventDetailItem eventSelected);
}
