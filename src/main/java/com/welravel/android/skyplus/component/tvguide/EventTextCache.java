/*
 * Holds one programme's measured text; each field stays null until drawing first fills it, and
 * rebuildCells discards every cache at once.
 */
package com.welravel.android.skyplus.component.tvguide;

import android.text.StaticLayout;

class EventTextCache {
    final ScheduleRowView owner;
    StaticLayout textLayout;
    String titleText;
    String timeText;

    EventTextCache(ScheduleRowView owner) {
        this.owner = owner;
    }
}
