/*
 * Caches one row's start time, title and art views so each bind skips the lookups, and records the
 * event the row currently shows.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.shared.items.EventDetailItem;

public class RowHolder {

    final ChannelDayAdapter adapter;
    public final TextView startTimeView;
    public final TextView titleView;
    public final ImageView artView;
    /**
     * This is null while the row is a loading placeholder, and item clicks are ignored then.
     */
    public EventDetailItem eventItem;

    public RowHolder(ChannelDayAdapter adapter, View view) {
        this.adapter = adapter;
        startTimeView = (TextView) view.findViewById(R.id.channel_daylisting_starttime);
        titleView = (TextView) view.findViewById(R.id.channel_daylisting_title);
        artView = (ImageView) view.findViewById(R.id.channel_daylisting_keyart);
    }

}
