/*
 * Binds the presenter's events for the current channel and day to list rows, one row per event
 * position. Row views are recycled: a RowHolder stored as the view tag caches the row's child
 * views and records which event the row shows. The fragment's item click handler reads that event
 * back. Rows whose event is still null show placeholder text instead.
 */
package com.welravel.android.skyplus.component.tvguide.channeldaylisting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.component.tvguide.ChannelGuidePresenter;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.android.skyplus.util.DateFormatter;
import com.welravel.android.skyplus.util.Preconditions;
import com.welravel.android.skyplus.util.image.ImageLoader;

import java.util.Date;

public class ChannelDayAdapter extends BaseAdapter {

    private final ChannelGuidePresenter lineupModel;
    private final Context context;
    private final ImageLoader imageLoader;

    public ChannelDayAdapter(ChannelGuidePresenter lineupModel, Context context) {
        Preconditions.requireNonNull(lineupModel);
        this.lineupModel = lineupModel;
        Preconditions.requireNonNull(context);
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // The count comes straight from the presenter. ListingUpdateRunnable calls
        // notifyDataSetChanged after each data event, which makes the list read this count again.
        return lineupModel.getEventCount();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.channel_daylisting_row_layout, null);
            // The holder is created once per inflated view and is reused each time the list
            // recycles that view.
            view.setTag(new RowHolder(this, view));
        }

        // set this view's eventItem (or null if there isn't one)
        EventDetailItem eventItem = lineupModel.getEvent(i);
        RowHolder rowHolder = (RowHolder) view.getTag();
        // This is stored even when null, so a recycled row never keeps the previous event;
        // onItemClick would otherwise open that stale event.
        rowHolder.eventItem = eventItem;

        if (eventItem != null) {

            // start time
            String convertedTime = DateFormatter.getInstance().format(new Date(eventItem.startTime * 1000L),
                    Integer.valueOf(14)).replace("AM", "am").replace("PM", "pm");
            // The start time is in seconds, hence the multiplication by 1000 above, and the AM/PM
            // suffix is lowercased after formatting.
            rowHolder.startTimeView.setText(convertedTime);

            // title
            rowHolder.titleView.setText(eventItem.title);

            // erase old art
            rowHolder.artView.setImageBitmap(null);

            String imageUrl = lineupModel.getImageUrls().getUrl(eventItem.imageKey);
            // The image key picks the art. An event with a key has its image loaded into the row.
            // Without a key, the channel logo is shown instead, which needs channelId to be a
            // decimal integer string or parseInt throws.
            if (eventItem.imageKey != null) {
                imageLoader.load(imageUrl, rowHolder.artView);
            } else {
                String channelId = eventItem.channelId;
                rowHolder.artView.setImageBitmap(lineupModel.getChannelLogo(Integer.parseInt(channelId)));
            }

        } else {

            // For a placeholder row the art is cleared too, so a recycled view shows no stale
            // image.
            rowHolder.startTimeView.setText("-");
            rowHolder.titleView.setText("...loading");
            rowHolder.artView.setImageBitmap(null);

        }

        return view;
    }
}
