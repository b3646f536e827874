/*
 * Binds one list row per guide channel, filling the now, next and later start times and titles
 * from items the data provider already holds, and showing loading placeholders when it holds none.
 * The constructor primes the provider by preloading logos for indices 0 to 20 and prefetching the
 * first 10 channels, so the first screen can fill once responses arrive. Each getView call maps
 * the row position to a channel id and reads only cached data. Rows are reused, so each bind
 * resets the logo, icons, colors and text.
 */
package com.welravel.android.skyplus.component.tvguide.nownext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravel.android.skyplus.R;
import com.welravel.android.skyplus.shared.items.ItemsForChannel;
import com.welravel.android.skyplus.shared.items.NowNextLater;
import com.welravel.android.skyplus.util.Preconditions;
import com.welravel.android.skyplus.util.DateFormatter;

public class NowNextAdapter extends BaseAdapter {

    private final Context context;

    private final NowNextDataProvider dataProvider;

    private final int highlightColor;
    private final int bodyColor;

    private final View.OnClickListener logoClickListener;

    public NowNextAdapter(NowNextDataProvider dataProvider, Context context, NowNextLaterView view, View.OnClickListener logoClickListener) {

        // The view is only null-checked here and is not stored.
        Preconditions.requireNonNull(view);

        // Resources are read before the context is null-checked below, so a null context fails at
        // this point first.
        Resources resources = context.getResources();
        highlightColor = resources.getColor(R.color.global_text_highlight);
        bodyColor = resources.getColor(R.color.global_text_body);

        Preconditions.requireNonNull(dataProvider);
        this.dataProvider = dataProvider;

        Preconditions.requireNonNull(context);
        this.context = context;

        this.logoClickListener = logoClickListener;

        // Preloads logos for indices 0 to 20 and requests now/next data for the first 10 channels
        // before the list asks for any row.
        dataProvider.updateRange(0, 20);
        dataProvider.prefetchChannels(0, 10);
    }

    /**
     * Trims the text with a trailing ellipsis to fit max_size pixels drawn with the given paint. A
     * width of 0, which is what a view reports before it has been measured, returns the text
     * unchanged.
     */
    public static String ellipsize(String text, int max_size, TextPaint text_paint) {

        if(max_size != 0) {
            return TextUtils.ellipsize(text, text_paint, max_size, TextUtils.TruncateAt.END).toString();
        } else {
            return text;
        }
    }

    /**
     * Styles the channel number bold in the highlight color when playable, or in the body color
     * with the default typeface otherwise. The typeface reset matters because a recycled row may
     * still be bold. Returns isPlayable unchanged.
     */
    private boolean bindChannelNumber(View row, int channelId, boolean isPlayable) {

        final int channelNumber = dataProvider.getChannelNumber(channelId);

        TextView channelNumberView = (TextView) row.findViewById(R.id.now_next_channel_number);
        channelNumberView.setText(String.valueOf(channelNumber));
        if(isPlayable){
            channelNumberView.setTextColor(highlightColor);
            channelNumberView.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            channelNumberView.setTextColor(bodyColor);
            channelNumberView.setTypeface(null);
        }

        return isPlayable;
    }

    @Override
    public int getCount() {
        return dataProvider.getChannelCount();
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; each row reads its data from the provider by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the row's place in the list and not a
        // particular channel.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // A new row is inflated only when the list has no recycled row to pass in.
        if (row == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final int row_id = R.layout.now_next_row_layout;
            row = inflater.inflate(row_id, null);
        }

        int channelId = dataProvider.getChannelId(position);
        // Returns null unless the channel has a finished cache entry, so binding never starts a
        // network request. The row position goes in as the offset and 10 as the limit, and both
        // are only range-checked.
        ItemsForChannel items = dataProvider.getChannelItem(channelId, position, 10);

        Bitmap logo = dataProvider.getLogo(channelId);
        // Clearing the image when there is no logo keeps a recycled row from showing the previous
        // channel's logo.
        if(null != logo) {
            ((ImageView) row.findViewById(R.id.ChannelLogoImageButton)).setImageDrawable(new BitmapDrawable(context.getResources(), logo));
        } else {
            ((ImageView) row.findViewById(R.id.ChannelLogoImageButton)).setImageBitmap(null);
        }

        row.findViewById(R.id.channelLogoClickArea).setOnClickListener(logoClickListener);

        final TextView nowTextView = (TextView) row.findViewById(R.id.nownext_program_one_title);
        final TextPaint currentProgrammePaintObj = nowTextView.getPaint();
        // This width is used to trim all three titles. It is 0 until the title view has been
        // measured, and in that case titles are left at full length.
        final int maxWidth = nowTextView.getMeasuredWidth();

        ((ImageView) row.findViewById(R.id.IconRecorded1)).setVisibility(View.INVISIBLE);
        ((ImageView) row.findViewById(R.id.IconRecorded2)).setVisibility(View.INVISIBLE);
        ((ImageView) row.findViewById(R.id.IconRecorded3)).setVisibility(View.INVISIBLE);

        TextView currentTimeTextView = (TextView) row.findViewById(R.id.nownext_program_one_time);
        TextView currentTitleTextView = (TextView) row.findViewById(R.id.nownext_program_one_title);

        TextView nextTimeTextView = (TextView) row.findViewById(R.id.nownext_program_two_time);
        TextView nextTitleTextView = (TextView) row.findViewById(R.id.nownext_program_two_title);

        TextView laterTimeTextView = (TextView) row.findViewById(R.id.nownext_program_three_time);
        TextView laterTitleTextView = (TextView) row.findViewById(R.id.nownext_program_three_title);

        // Only the now slot is forced to white on each bind; the next and later slots keep the
        // colors from the layout.
        currentTimeTextView.setTextColor(Color.WHITE);
        currentTitleTextView.setTextColor(Color.WHITE);

        // Null means the channel has no finished entry yet, either because it was never requested
        // or because its request is still pending. Placeholders stay until the provider stores the
        // data and notifies its subscribers.
        if (items != null) {
            // All three slots use the now title's width and paint, so the next and later titles
            // are trimmed to that same width.
            currentTimeTextView.setText(DateFormatter.getInstance().formatTime(items.getStartTime(NowNextLater.NOW)));
            currentTitleTextView.setText(ellipsize(items.getTitle(NowNextLater.NOW), maxWidth, currentProgrammePaintObj));
            nextTimeTextView.setText(DateFormatter.getInstance().formatTime(items.getStartTime(NowNextLater.NEXT)));
            nextTitleTextView.setText(ellipsize(items.getTitle(NowNextLater.NEXT), maxWidth, currentProgrammePaintObj));
            laterTimeTextView.setText(DateFormatter.getInstance().formatTime(items.getStartTime(NowNextLater.LATER)));
            laterTitleTextView.setText(ellipsize(items.getTitle(NowNextLater.LATER), maxWidth, currentProgrammePaintObj));
        } else {
            currentTimeTextView.setText("...");
            currentTitleTextView.setText("Loading...  " + dataProvider.getChannelName(channelId));

            nextTimeTextView.setText("...");
            nextTitleTextView.setText("...loading");

            laterTimeTextView.setText("...");
            laterTitleTextView.setText("...loading");
        }

        ((LinearLayout) row.findViewById(R.id.channelLogoClickArea)).setTag(channelId);

        // The logo area above carries the channel id as its tag, which the shared logo listener
        // can read from the clicked view. The channel number is always styled as not playable
        // here.
        bindChannelNumber(row, channelId, false);

        return row;
    }
}
