/*
 * Shows the detail card for one event. newInstance stores the EventDetailItem as Gson JSON plus a
 * ModuleType ordinal in the arguments; onCreateView decodes both, inflates the layout, binds the
 * views and fills them. The package-private fields eventDetail, path, skyplusTextView and
 * skyplusCheckbox are read by the record, stream and airings listener classes and the record
 * receiver in this package. onResume registers the record receiver for four remote-record actions
 * and onPause unregisters it, so broadcasts only change the views while the fragment is resumed.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.SkyRemoteRecordActivity;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.modelhelper.ReminderChecker;
import com.welravel.skymovies.modelhelper.ReminderWindowChecker;
import com.welravel.skymovies.remoterecord.RemoteRecordStarter;
import com.welravel.skymovies.views.DogStatusCard;
import com.google.gson.Gson;

public class EventCardDetailFragment extends BaseFragment {

	EventDetailItem eventDetail;

	ModuleType path;

	private ViewGroup skyplusLayout;

	private ViewGroup durationLayout;

	TextView skyplusTextView;

    private TextView titleView;

    private TextView synopsisView;

    private TextView durationView;

    private DogStatusCard dogPanel;

    private ImageButton watchButton;

    private ViewGroup watchLayout;

    private ImageButton detailsButton;

    ImageView skyplusCheckbox;

    private BroadcastReceiver recordReceiver = new EventRecordReceiver(this);

    private TextView detailsTextView;

	/**
	 * Puts the synopsis into the %CONTENT% slot of the template, or uses it alone when the
	 * template is empty; each newline becomes two HTML breaks, so "A\nB" becomes "A<br/><br/>B"
	 * before Html.fromHtml renders it. In this class it is only called with a null template.
	 */
	private Spanned buildSynopsis(String synopsisTemplate, String synopsis) {
		String text = "";
        if (!TextUtils.isEmpty(synopsisTemplate)) {
            text = synopsisTemplate.replace("%CONTENT%", TextUtils.isEmpty(synopsis) ? "" : synopsis.replace("\n", "<br/><br/>"));
        } else if (!TextUtils.isEmpty(synopsis)) {
            text = synopsis.replace("\n", "<br/><br/>");
        }
        return Html.fromHtml(text);
    }

    public static EventCardDetailFragment newInstance(EventDetailItem eventDetail, ModuleType moduleType) {
        EventCardDetailFragment detailFragment = new EventCardDetailFragment();
		// The JSON is written under "EventDetailKey", and onCreateView reads that same key back
		// into an EventDetailItem.
		String eventDetailJson = new Gson().toJson(eventDetail);
        Bundle bundle = new Bundle();
        bundle.putString("EventDetailKey", eventDetailJson);
        // Only the ordinal is stored, and onCreateView indexes ModuleType.values() with it, so
        // reordering the enum constants changes which path a saved fragment restores.
        bundle.putInt("Path", moduleType.ordinal());
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    private void bindViews(View view) {
        dogPanel = new DogStatusCard((ViewGroup) view.findViewById(R.id.dog_container));
        durationView = (TextView) view.findViewById(R.id.card_detail_duration_textview);
        titleView = (TextView) view.findViewById(R.id.card_detail_title_textview);
		skyplusLayout = (ViewGroup) view.findViewById(R.id.card_detail_skyplus);
        skyplusCheckbox = (ImageView) view.findViewById(R.id.card_detail_skyplus_checkbox);
        skyplusTextView = (TextView) view.findViewById(R.id.card_detail_skyplus_textview);
        watchButton = (ImageButton) view.findViewById(R.id.card_detail_watch_imagebutton);
        watchLayout = (ViewGroup) view.findViewById(R.id.card_detail_watch);
        detailsButton = (ImageButton) view.findViewById(R.id.card_detail_details_imagebutton);
        detailsTextView = (TextView) view.findViewById(R.id.card_detail_details_textview);
        synopsisView = (TextView) view.findViewById(R.id.card_detail_synopsis);
        durationLayout = (ViewGroup) view.findViewById(R.id.card_detail_duration_layout);
    }

	/**
	 * Only the record checkbox id is handled, and the autoRecord flag is not read. The host
	 * activity must be a SkyRemoteRecordActivity or the cast fails. Analytics are sent only when
	 * startRemoteRecordForItem returns non-null.
	 */
	private void handleClick(View view, boolean autoRecord) {
		switch (view.getId()) {
			case R.id.card_detail_skyplus_checkbox:
				((SkyRemoteRecordActivity) getActivity()).setRecordUrl(eventDetail.title);
				if (RemoteRecordStarter.startRemoteRecordForItem(eventDetail, getActivity()) != null) {
					getComponent().trackRemoteRecord(eventDetail.title, path, ModuleType.MOVIE_CARD_DETAIL);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The checkbox selection mirrors reminderSet. A true value also forces the record layout
	 * visible, while false only resets the label and leaves the visibility as it was.
	 */
	void updateRecordState(boolean reminderSet) {
		skyplusCheckbox.setSelected(reminderSet);
		if (reminderSet) {
			skyplusLayout.setVisibility(View.VISIBLE);
			skyplusTextView.setText(getActivity().getString(R.string.recorded));
		} else {
			skyplusTextView.setText(getActivity().getString(R.string.skyplus));
		}
	}

    private void populateDetails() {

        if (eventDetail.duration > 0) {
            // The duration is divided by 60 with integer division, so 5400 shows "90 min" and any
            // value from 1 to 59 shows "0 min".
            durationView.setText(String.format("%d min", eventDetail.duration / 60));
            durationLayout.setVisibility(View.VISIBLE);
        } else {
            durationLayout.setVisibility(View.GONE);
        }
        detailsButton.setVisibility(View.GONE);
        detailsTextView.setVisibility(View.GONE);
        synopsisView.setText(buildSynopsis(null, eventDetail.synopsis));
        titleView.setText(eventDetail.title);
        dogPanel.bind(eventDetail);
        dogPanel.setClickListener(new EventAiringsListener(this));
		//Is airing now?
		if (new ReminderChecker().isAiringNow(eventDetail) && !new SessionManager(getActivity()).isWholesaleUser()) {
			//show record button
			skyplusLayout.setVisibility(View.VISIBLE);
			skyplusCheckbox.setOnClickListener(new EventRecordClickListener(this));
		} else {
			//hide record button
			if (new SessionManager(getActivity()).isWholesaleUser()) {
				skyplusLayout.setVisibility(View.GONE);
			}
		}
		// The watch button is only ever made visible here, never hidden, so outside the reminder
		// window it keeps the inflated visibility.
		if (new ReminderWindowChecker().isWithinReminderWindow(eventDetail)) {
	        watchLayout.setVisibility(View.VISIBLE);
	        watchButton.setOnClickListener(new EventStreamClickListener(this));
		}
        getComponent().trackCardDetail(eventDetail.title, path, ModuleType.MOVIE_CARD_DETAIL);
    }

	/**
	 * Starts recording only after ensureSignedIn succeeds and the checkbox is not already
	 * selected, so repeated taps or resumes do not send a second request for a recorded event.
	 */
	final void autoRecord() {
		if (ensureSignedIn() && !skyplusCheckbox.isSelected()) {
			handleClick(skyplusCheckbox, true);
		}
	}

	private void refreshRecordStatus() {
		updateRecordState(new ReminderChecker().isReminderSet(getActivity(), eventDetail));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires the arguments set by newInstance; the event and path are rebuilt from them on
		// every view creation.
		String arg = getArguments().getString("EventDetailKey");
		eventDetail = new Gson().fromJson(arg, EventDetailItem.class);
		path = ModuleType.values()[getArguments().getInt("Path")];
		final View v = inflater.inflate(R.layout.fragment_generic_card_detail, container, false);
		bindViews(v);
        populateDetails();
		setContainer((ViewGroup) v);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; each pause must follow a resume that registered
		// the receiver.
		getActivity().unregisterReceiver(recordReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED");
		intentFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE");
		intentFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED");
		intentFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR");
		getActivity().registerReceiver(recordReceiver, intentFilter);

		// The record state is refreshed before the pending check, so autoRecord sees the current
		// checkbox selection.
		refreshRecordStatus();
		final SkyActivity skyActivity = (SkyActivity) getActivity();
		// A pending record request from the host leads to autoRecord only when the user is not
		// signed out and the event is not already shown as recorded.
		if (skyActivity != null && skyActivity.consumeRemoteRecordPending(true)) {
			if (!isSignedOut()) {
				if (skyplusCheckbox != null && !skyplusCheckbox.isSelected()) {
					autoRecord();
				}
			}
		}
	}

}
