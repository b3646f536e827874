/*
 * Shows the detail card for one broadcast event. The arguments carry the item as Gson JSON plus a
 * ModuleType ordinal; onCreateView decodes both, finds the views and binds title, duration, status
 * card and, inside the reminder window, a watch button. onResume registers a receiver for four
 * remote-record broadcasts, which onPause removes again. It then reloads the recorded state,
 * decides whether the record control is visible, and turns a pending remote-record request held by
 * the activity into a record attempt. Records are started through onSkyPlusClick, and
 * setRecordedState reflects the result on the checkbox and label.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.welravel.skymovies.activities.GenericAiringsActivity;
import com.welravel.skymovies.activities.GenericCardDetailActivity;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.modelhelper.ReminderChecker;
import com.welravel.skymovies.modelhelper.ReminderWindowChecker;
import com.welravel.skymovies.remoterecord.RemoteRecordStarter;
import com.welravel.skymovies.views.DogCardClickListener;
import com.welravel.skymovies.views.DogStatusCard;
import com.google.gson.Gson;

public class EventDetailFragment extends BaseFragment implements DogCardClickListener {

    /**
     * Decoded from the arguments in onCreateView, so it is null until the view has been created.
     */
    EventDetailItem item;
    ModuleType path;

    private TextView durationView, titleView;
    private ViewGroup durationContainer, watchContainer, skyPlusContainer;
    private ImageButton detailsButton, watchButton;
    private DogStatusCard detailsViewHolder;
    ImageView skyPlusCheckbox;
    TextView skyPlusLabel;

    /**
     * Created once per fragment and bound to it; registration in onResume and removal in onPause
     * must stay paired.
     */
    private BroadcastReceiver remoteRecordReceiver = new RecordStatusReceiver(this);
    private static final String BUNDLE_KEY = "EventDetailKey";
    private static final String BUNDLE_KEY_PATH = "Path";

    /**
     * Acts only for the record checkbox and only once an item is loaded. The host activity is cast
     * to SkyRemoteRecordActivity, so this fragment must live in one.
     */
    private void onSkyPlusClick(View view, boolean on) {

        switch (view.getId()) {
            case R.id.card_detail_skyplus_checkbox:
                if (item != null) {
                    ((SkyRemoteRecordActivity) getActivity()).setRecordUrl(item.title);
                    // Tracking happens only when the starter returns a non-null result, so a
                    // failed start is not counted.
                    if (RemoteRecordStarter.startRemoteRecordForItem(item, getActivity()) != null) {
                        getComponent().trackRemoteRecord(item.title, path, ModuleType.MOVIE_CARD);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turning on forces the container visible, but turning off changes only the label. Any
     * visibility decided in onResume is therefore kept.
     */
    void setRecordedState(boolean on) {

        skyPlusCheckbox.setSelected(on);

        if (on) {
            skyPlusContainer.setVisibility(View.VISIBLE);
            skyPlusLabel.setText(getActivity().getString(R.string.recorded));
        } else {
            skyPlusLabel.setText(getActivity().getString(R.string.skyplus));
        }
    }

    /**
     * The item goes through Gson because a Bundle holds only simple or parcelable values. The path
     * is stored as an ordinal, so reordering ModuleType constants changes what existing arguments
     * decode to.
     */
    public static EventDetailFragment newInstance(EventDetailItem item, ModuleType type) {
        EventDetailFragment f = new EventDetailFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString(BUNDLE_KEY, gson.toJson(item));
        args.putInt(BUNDLE_KEY_PATH, type.ordinal());
        f.setArguments(args);
        return f;
    }

    final void openCardDetail() {
        Intent intent = GenericCardDetailActivity.createIntent(getActivity(), item, path);
        startActivity(intent);
    }

    /**
     * ensureSignedIn runs first, and the checkbox state is read only if it returns true.
     */
    final void ensureSkyPlusSelected() {
        // not recorded yet, try to do so
        if (ensureSignedIn() && !skyPlusCheckbox.isSelected()) {

            onSkyPlusClick(skyPlusCheckbox, true);
        }
    }

    private void bindEventDetails() {
        titleView.setText(item.title);

        // The duration is divided by 60 with integer division, so 5430 shows "90 min". Zero or a
        // negative value hides the duration row.
        if (item.duration > 0) {
            durationView.setText(String.format("%d min", item.duration / 60));
            durationContainer.setVisibility(View.VISIBLE);
        } else {
            durationContainer.setVisibility(View.GONE);
        }

        detailsViewHolder.bind(item);
        detailsViewHolder.setClickListener(this);

        // set up streaming association
        ReminderWindowChecker checker = new ReminderWindowChecker();
        // The watch row is only ever made visible here, never hidden, so outside the window the
        // layout's own visibility applies.
        if (checker.isWithinReminderWindow(item)) {
            watchContainer.setVisibility(View.VISIBLE);
            watchButton.setOnClickListener(new StreamingLoginClickListener(this));
        }
    }

    private void loadSkyPlusState() {

        ReminderChecker checker = new ReminderChecker();

        // The recorded state comes from whether a reminder is stored for this item, not from the
        // receiver's broadcasts.
        boolean on = checker.isReminderSet(getActivity(), item);

        setRecordedState(on);
    }

    // DogCardClickListener
    @Override
    public boolean isCardEnabled() {
        // Cards are always clickable and open the airings list for the item.
        return true;
    }

    @Override
    public void onDogCardClick() {
        Intent intent = GenericAiringsActivity.createIntent(getActivity(), item);
        startActivity(intent);
    }

    // Fragment lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments must be set, as newInstance does; values()[ordinal] throws if the stored
        // ordinal is out of range.
        String itemString = getArguments().getString(BUNDLE_KEY);
        Gson gson = new Gson();
        item = gson.fromJson(itemString, EventDetailItem.class);
        path = ModuleType.values()[getArguments().getInt(BUNDLE_KEY_PATH)];

        // Inflated with no parent, so the root's layout parameters from XML are not applied.
        View root = inflater.inflate(R.layout.item_non_existen_card_image, null);

        durationView = (TextView) root.findViewById(R.id.card_detail_duration_textview);
        titleView = (TextView) root.findViewById(R.id.card_detail_title_textview);

        skyPlusContainer = (ViewGroup) root.findViewById(R.id.card_detail_skyplus);
        skyPlusCheckbox = (ImageView) root.findViewById(R.id.card_detail_skyplus_checkbox);
        skyPlusLabel = (TextView) root.findViewById(R.id.card_detail_skyplus_textview);
        watchContainer = (ViewGroup) root.findViewById(R.id.card_detail_watch);
        watchButton = (ImageButton) root.findViewById(R.id.card_detail_watch_imagebutton);
        detailsButton = (ImageButton) root.findViewById(R.id.card_detail_details_imagebutton);
        detailsViewHolder = new DogStatusCard((ViewGroup) root.findViewById(R.id.dog_container));
        durationContainer = (ViewGroup) root.findViewById(R.id.card_detail_duration_layout);

        detailsButton.setOnClickListener(new RecordClickListener(this));

        // Needs every view found above, so it runs after all the lookups.
        bindEventDetails();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, which is why this relies on the
        // matching registration in onResume.
        getActivity().unregisterReceiver(remoteRecordReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED");
        filter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE");
        filter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED");
        filter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR");
        getActivity().registerReceiver(remoteRecordReceiver, filter);

        loadSkyPlusState();

        // An event airing now, for a non-wholesale user, shows the control and routes checkbox
        // taps to CancelClickListener. A wholesale user gets the control hidden. In every other
        // case the visibility set by setRecordedState or the layout stays.
        if (new ReminderChecker().isAiringNow(item) && !(new SessionManager(getActivity()).isWholesaleUser())) {
            skyPlusContainer.setVisibility(View.VISIBLE);
            skyPlusCheckbox.setOnClickListener(new CancelClickListener(this));
        } else if ((new SessionManager(getActivity()).isWholesaleUser())) {
            skyPlusContainer.setVisibility(View.GONE);
        }

        SkyActivity activity = (SkyActivity) getActivity();
        // loadSkyPlusState has already run, so isSelected reflects the stored reminder. A pending
        // request leads to a record only when the user is signed in and nothing is recorded yet.
        if (activity != null && activity.consumeRemoteRecordPending(true)) {
            if (!isSignedOut() && skyPlusCheckbox != null && !skyPlusCheckbox.isSelected()) {
                ensureSkyPlusSelected();
            }
        }
    }
}
