/*
 * Times are in milliseconds, and -1 means there is no scroll target.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

public interface ScrollTimeSource {
    public long getScrollTime();

    public void setScrollTime(long time);

    public boolean restoreListState();
}
