/*
 * Drives a card made of status, time and channel text views inside a container layout, showing
 * when an event airs next or that it is showing now. bind works from an event's start time and
 * duration in seconds, and hides the card when there is no start time or the event has ended.
 * bindNextAiring fills the card from an airing status instead. Whether the time text is empty
 * decides if the status view gets a divider background. Clicks on the container reach the listener
 * only while it reports the card enabled.
 */
package com.welravel.skymovies.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.skymovies.R;
import com.welravel.skymovies.modelhelper.EventAiringStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DogStatusCard implements View.OnClickListener {

    private TextView statusText, channelText, timeText;
    private ViewGroup container;
    private Context context;

    private DogCardClickListener clickListener;

    /**
     * The layout must contain the three text views by these ids; they show default status and
     * channel text until a bind call replaces it.
     */
    public DogStatusCard(ViewGroup layout) {
        this.container = layout;
        this.context = this.container.getContext();
        this.statusText = (TextView)layout.findViewById(R.id.dog_status);
        this.timeText = (TextView)layout.findViewById(R.id.dog_time);
        this.channelText = (TextView)layout.findViewById(R.id.dog_channel);
        statusText.setText("Now Showing");
        channelText.setText("At the cinema");
    }

    public String getChannel() {
        return this.channelText.getText().toString();
    }

    public void setVisible(int visibility) {
        this.container.setVisibility(visibility);
    }

    /**
     * time is taken as seconds unless inMillis is set, so 1500 seconds becomes 1,500,000 ms; going
     * through setTime also updates the divider.
     */
    public void showTime(long time, boolean inMillis) {
        long actualTime = inMillis ? time : time * 1000;
        setTime(new SimpleDateFormat("h':'mma E d MMMM", Locale.ENGLISH).format(new Date(actualTime)));
    }

    public void bind(EventDetailItem event) {
        // A start time of zero or less means there is no airing, so the card is hidden.
        if (event.startTime > 0) {
            setVisible(View.VISIBLE);
            setArrowVisible(true);
            // Start and duration are seconds turned into milliseconds; start 1000 with duration
            // 3600 puts the end at 4,600,000 ms.
            Date eventStart = new Date(event.startTime * 1000L);
            Date eventEnd = new Date(event.startTime * 1000L + event.duration * 1000L);
            // An ended event hides the card. A future one shows next-on with its start time, and
            // one in progress shows now-showing with the time cleared, which also removes the
            // divider.
            if (eventEnd.before(new Date())) {
                setVisible(View.GONE);
            } else {
                if (eventStart.after(new Date())) {
                    setStatus(container.getContext().getString(R.string.next_on));
                    setTime(new SimpleDateFormat("h.mma E d MMMM", Locale.ENGLISH).format(eventStart));
                    setChannel(event.channelName, null);
                } else {
                    setStatus(container.getContext().getString(R.string.now_showing));
                    setTime("");
                    setChannel(event.channelName, null);
                }
            }
        } else {
            setVisible(View.GONE);
        }
    }

    public void bindNextAiring(EventAiringStatus airing) {
        // With no airing the card keeps its current text, but the divider is still set from
        // whatever time text is already there.
        if (airing.exists) {
            setStatus("Next on");
            showTime(airing.startTime, false);
            setChannel(airing.channelName, airing.source);
        }
        if (TextUtils.isEmpty(timeText.getText())) {
            statusText.setBackgroundResource(0);
        } else {
            statusText.setBackgroundResource(R.drawable.card_dog_top_divider);
        }
    }

    public void setClickListener(DogCardClickListener listener) {
        this.clickListener = listener;
        // The card only listens to the container while a listener is set, so passing null also
        // removes click handling.
        this.container.setOnClickListener(this.clickListener == null ? null : this);
    }

    public void setStatus(String text) {
        this.statusText.setText(text);
    }

    public void setChannel(String text, String source) {
        // For the matching store source, either of the two placeholder channel texts is replaced
        // by the now-available string. Any other source, including null, shows the text unchanged.
        // text must be non-null on the store branch.
        if (source != null && source.equalsIgnoreCase("Sky Store")) {
            if (text.equalsIgnoreCase("Now on DVD") || text.equalsIgnoreCase("Movie Library")) {
                this.channelText.setText(context.getString(R.string.next_airing_now_available));
            } else {
                this.channelText.setText(text);
            }
        } else {
            this.channelText.setText(text);
        }
    }

    public void setArrowVisible(boolean visible) {
        if (visible) {
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_airings_arrow, 0, 0, 0);
        } else {
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    /**
     * An empty time drops the divider background from the status view; any other text sets it.
     */
    public void setTime(String text) {
        this.timeText.setText(text);
        if (TextUtils.isEmpty(text)) {
            statusText.setBackgroundResource(0);
        } else {
            statusText.setBackgroundResource(R.drawable.card_dog_top_divider);

        }
    }

    @Override
    public void onClick(View view) {
        // A listener that returns false from isCardEnabled makes clicks do nothing without being
        // removed.
        if (this.clickListener != null && this.clickListener.isCardEnabled()) {
            this.clickListener.onDogCardClick();
        }
    }
}
