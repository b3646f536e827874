/*
 * Displays one movie card and offers its trailer, shortlist, record, watch and airings actions.
 * bindDetails, which is not called inside this class, renders the package-private fields such as
 * title, certificate, airDate, nextTitle and airingInfoHelper onto the views. Only movieId and
 * path survive in the arguments; filterCallback, wayToWatch and sourceId live only on the instance
 * set up by newInstance. onResume attaches the click listeners, registers the record and shortlist
 * receivers and starts the load, and onPause undoes each of these and cancels the load. Record
 * requests pass the filterCallback id check and then a content-suppression check.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.skymovies.AppLog;
import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.SkyRemoteRecordActivity;
import com.welravel.skymovies.activities.AiringsActivity;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.modelhelper.EventAiringStatus;
import com.welravel.skymovies.remoterecord.RemoteRecordStarter;
import com.welravel.skymovies.storage.SecureStorage;
import com.welravel.skymovies.tasks.SuppressionListTask;
import com.welravel.skymovies.utils.images.ImageLoader;
import com.welravel.skymovies.views.DogCardClickListener;
import com.welravel.skymovies.views.DogStatusCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class MovieCardFragment extends BaseFragment implements DogCardClickListener {

    String title;

    /**
     * Already in minutes; bindDetails prints it without conversion.
     */
    int durationMinutes;

    String year;

    String imageUrl;

    String certificate;

    long movieId;

    int slot;

    long sourceId;

    int ratingCode;

    String categoryName;

    String wayToWatch;

    ModuleType path;

    boolean shortlisted;

    String streamId;

    String trailerCode;

    String trailerUrl;

    int sortOrder;

    String airingTitle;

    /**
     * While null, onResume runs a full reload; once set, it only rebinds the next airing.
     * ShortlistReceiver compares broadcasts against it, and onPause clears it.
     */
    String shortlistMovieId;

    int position;

    private ImageView backgroundImage;

    private TextView yearView;

    private TextView durationView;

    private TextView certificateView;

    private TextView titleView;

    ImageView shortlistCheckbox;

    private ViewGroup trailerLayout;

    private ViewGroup skyplusLayout;

    private ViewGroup durationLayout;

    TextView skyplusTextView;

    private ViewGroup watchLayout;

    ImageView skyplusCheckbox;

    private ImageButton trailerButton;

    /**
     * Null means every movie id passes the checks in onRecordRequested and supportsRemoteRecord.
     */
    private IdMatcher filterCallback;

    private ImageButton watchButton;

    ShortlistListener shortlistListener;

    private ImageButton detailsButton;

    /**
     * At most one load runs at a time; startLoadTask and onPause cancel the previous task and
     * clear this field.
     */
    MovieCardLoadTask loadTask;

    View emptyView;

    View contentView;

    /**
     * Created in onCreate; bindDetails and bindNextAiring read its startTime, scheduled, live,
     * channelName and source fields.
     */
    EventAiringStatus airingInfoHelper;

    /**
     * Created lazily by bindDetails and reused; onPause cancels its pending load for imageUrl.
     */
    private ImageLoader imageLoader = null;
    /**
     * Id of the movie whose record tap waits for sign-in; 0 when none.
     */
    long pendingRecordMovieId;
    //categories of the current movie, used for the suppression check
    private List<String> suppressionResults = new ArrayList<>();

    String nextTitle;

    WatchListener pageListener;

    private BroadcastReceiver recordReceiver = new MovieRecordReceiver(this);

    private BroadcastReceiver shortlistReceiver = new ShortlistReceiver(this);

    private DogStatusCard dogPanel;

    /**
     * Epoch milliseconds, because bindDetails wraps it in a Date; 0 means no air date and skips
     * the status block.
     */
    long airDate;

    public static MovieCardFragment newInstance(IdMatcher filterCallback, long movieId, String wayToWatch, long sourceId, ModuleType moduleType) {
        MovieCardFragment detailFragment = new MovieCardFragment();
        detailFragment.movieId = movieId;
        detailFragment.sourceId = sourceId;
        detailFragment.wayToWatch = wayToWatch;
        detailFragment.filterCallback = filterCallback;
        Bundle bundle = new Bundle();
        bundle.putLong("MovieId", movieId);
        bundle.putInt("Path", moduleType.ordinal());
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    /**
     * Unlike the event card, this never changes the record layout's visibility; bindNextAiring
     * decides that.
     */
    void updateRecordState(boolean reminderSet) {
        skyplusCheckbox.setSelected(reminderSet);
        skyplusTextView.setText(reminderSet ? getString(R.string.recorded) : getString(R.string.skyplus));
    }

    /**
     * The host must be a SkyRemoteRecordActivity. Analytics are sent only when startRemoteRecord
     * returns non-null.
     */
    final void startRemoteRecord() {
        final SkyRemoteRecordActivity activity = (SkyRemoteRecordActivity) getActivity();
        activity.setRecordUrl(title);
        if (RemoteRecordStarter.startRemoteRecord(movieId, getActivity()) != null) {
            getComponent().trackRemoteRecord(title, path, ModuleType.MOVIE_CARD);
        }
    }

    /**
     * Cancelling first keeps two tasks from writing the same fields; no new task starts once the
     * fragment is detached.
     */
    private void startLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (!isDetached()) {
            loadTask = new MovieCardLoadTask(this, getActivity());
            loadTask.execute();
        }
    }

    final void bindDetails() {
        titleView.setText(title);
        // An empty or null certificate shows the card_detail_cert_tbc string after the "Cert: "
        // prefix.
        if (TextUtils.isEmpty(certificate)) {
            certificateView.setText(String.format("Cert: %s", getString(R.string.card_detail_cert_tbc)));
        } else {
            certificateView.setText(String.format("Cert: %s", certificate));
        }
        // For example, 95 shows "95 min"; 0 or less hides the whole duration row.
        if (durationMinutes > 0) {
            durationView.setText(String.format("%d min", durationMinutes));
            durationLayout.setVisibility(View.VISIBLE);
        } else {
            durationLayout.setVisibility(View.GONE);
        }
        yearView.setText(year);
        // backgroundImage is null after onDestroy, so image loading is skipped then.
        if (backgroundImage != null && imageUrl != null) {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(getActivity());
            }
            imageLoader.loadImage(imageUrl, backgroundImage);
        }
        // A future air date shows "Coming soon" with an English date of abbreviated weekday, day
        // and full month name. A past date shows the airing title over nextTitle when both are
        // set, and otherwise shows "Now showing".
        if (airDate > 0) {
            final Date d = new Date(airDate);
            if (d.after(new Date())) {
                dogPanel.setStatus("Coming soon");
                dogPanel.setTime(new SimpleDateFormat("E d MMMM", Locale.ENGLISH).format(d));
                dogPanel.setChannel(airingTitle, wayToWatch);
            } else if (!TextUtils.isEmpty(nextTitle) && !TextUtils.isEmpty(airingTitle)) {
                dogPanel.setStatus(airingTitle);
                dogPanel.setTime("");
                dogPanel.setChannel(nextTitle, wayToWatch);
            } else {
                dogPanel.setStatus("Now showing");
                dogPanel.setTime("");
                dogPanel.setChannel(airingTitle, wayToWatch);
            }
        }
        // Runs after the air-date block, so whenever airingInfoHelper.startTime is above 0 its
        // "Next On" status, time and channel overwrite what that block set.
        bindNextAiring();
        // && binds tighter than ||, so the panel hides when the channel is empty, or when airDate
        // and startTime are both 0; with airDate 0 and startTime 0 it hides even if a channel is
        // set.
        if (TextUtils.isEmpty(dogPanel.getChannel()) || airDate == 0 && airingInfoHelper.startTime == 0) {
            dogPanel.setVisible(View.GONE);
        }
        // Both the trailer URL and the trailer code are needed for the button to show.
        if (trailerUrl != null && trailerCode != null) {
            trailerButton.setOnClickListener(new PlayVideoClickListener(this));
            trailerLayout.setVisibility(View.VISIBLE);
        } else {
            trailerLayout.setVisibility(View.GONE);
        }
        shortlistCheckbox.setSelected(shortlisted);
        updateRecordState(airingInfoHelper.scheduled);
        // The watch button shows for a non-empty stream id or a live airing, and is never hidden
        // here.
        if (!TextUtils.isEmpty(streamId) || airingInfoHelper.live) {
            watchLayout.setVisibility(View.VISIBLE);
            watchButton.setOnClickListener(new StreamClickListener(this));
        }
    }

    /**
     * With a next airing, the status card becomes tappable through onDogCardClick and shows "Next
     * On" with its time and channel. The record layout shows only when the host, which must be a
     * SkyActivity, reports a non-Sky customer. Without a next airing, the record layout is hidden.
     */
    private void bindNextAiring() {
        if (airingInfoHelper.startTime > 0) {
            dogPanel.setClickListener(this);
            dogPanel.setArrowVisible(true);
            dogPanel.setStatus("Next On");
            dogPanel.showTime(airingInfoHelper.startTime, false);
            dogPanel.setChannel(airingInfoHelper.channelName, airingInfoHelper.source);
            if (!((SkyActivity) getActivity()).isSkyCustomer()) {
                skyplusLayout.setVisibility(View.VISIBLE);
            } else {
                skyplusLayout.setVisibility(View.GONE);
            }
        } else {
            skyplusLayout.setVisibility(View.GONE);
        }
    }

    public void setPageListener(WatchListener listener) {
        pageListener = listener;
    }

    public void setShortlistListener(ShortlistListener shortlistListener) {
        this.shortlistListener = shortlistListener;
    }

    /**
     * Returns false when the filter rejects the id or det is null. The calling thread waits on
     * SuppressionListTask. If the wait is interrupted or fails, suppressionResults keeps its
     * previous value, at first an empty list, which allows nothing.
     */
    @Override
    public boolean onRecordRequested(LoginDetails det) {
        boolean allowed = false;
        // The same id filter as supportsRemoteRecord; a rejected id or null det leaves allowed
        // false.
        if (filterCallback == null || filterCallback.matchesId(movieId)) {
            if (det != null) {
                SuppressionListTask suppressionListTask = new SuppressionListTask(getActivity(), movieId);
                try {
                    suppressionResults = suppressionListTask.execute().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                StreamingApplication application = SkyApplication.getInstance();
                ContentSuppressionManager manager = new ContentSuppressionManager(new SecureStorage(application),
                        new SearchDao(application), new CategoryDao(application));
                // For the "Search" and "My Shortlist" categories, the movie's own categories from
                // suppressionResults are checked one by one; any other category name gets one
                // check against categoryName.
                if (categoryName != null
                        && (categoryName.equalsIgnoreCase("Search") || categoryName.equalsIgnoreCase("My Shortlist"))) {
                    // every category of the movie has to be allowed
                    boolean allAllowed = true;
                    boolean anyAllowed = false;
                    for (String category : suppressionResults) {
                        if (isItemAllowed(det, category)) {
                            anyAllowed = true;
                        } else {
                            allAllowed = false;
                        }
                    }
                    // Allowed only if no category failed and at least one passed. An empty list
                    // gives false, and with categories A and B where only A passes, allAllowed
                    // turns false and the result stays false.
                    if (allAllowed) {
                        allowed = anyAllowed;
                    }
                } else {
                    allowed = manager.isSuppressed(wayToWatch, categoryName, det.sessionToken);
                }
            }
        }
        return allowed;
    }

    /**
     * Returns false for null det; otherwise returns the manager's isSuppressed result for this
     * category, wayToWatch and the session token. A new manager is built on each call.
     */
    public boolean isItemAllowed(LoginDetails det, String categoryName) {
        boolean allowed = false;
        if (det != null) {
            StreamingApplication application = SkyApplication.getInstance();
            ContentSuppressionManager manager = new ContentSuppressionManager(new SecureStorage(application),
                    new SearchDao(application), new CategoryDao(application));
            allowed = manager.isSuppressed(wayToWatch, categoryName, det.sessionToken);
        }
        return allowed;
    }

    /**
     * Checks only the id filter, without the sign-in and suppression checks of onRecordRequested.
     */
    @Override
    public boolean supportsRemoteRecord() {
        return filterCallback == null || filterCallback.matchesId(movieId);
    }

    @Override
    public void onDogCardClick() {
        // Passes the movie id, way to watch and category name so the airings screen can list this
        // movie's airings.
        Intent intent = new Intent(getActivity(), AiringsActivity.class);
        intent.putExtra("com.welravel.skymovies.activities.AiringActivity.EXTRA_MOVIE_ID", movieId);
        intent.putExtra("com.welravel.skymovies.activities.AiringActivity.EXTRA_MOVIE_WAY_TO_WATCH", wayToWatch);
        intent.putExtra("com.welravel.skymovies.activities.AiringActivity.EXTRA_CATEGORY_NAME", categoryName);
        getActivity().startActivity(intent);

    }

    public long getMovieId() {
        return movieId;
    }

    public String getWayToWatch() {
        return wayToWatch;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the old bitmap and reloads the details so the image and fields are rebound for
        // the new configuration.
        backgroundImage.setImageBitmap(null);
        backgroundImage.requestLayout();
        backgroundImage.invalidate();
        startLoadTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, so it exists before any load can bind details.
        airingInfoHelper = new EventAiringStatus(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments, so movieId survives recreation even though the other
        // newInstance values do not.
        movieId = getArguments().getLong("MovieId");
        path = ModuleType.values()[getArguments().getInt("Path")];
        // Inflated with a null parent, so the container's layout params do not apply to the root
        // view.
        View view = inflater.inflate(R.layout.item_card_image, null);
        emptyView = view.findViewById(android.R.id.empty);
        contentView = view.findViewById(android.R.id.content);
        backgroundImage = (ImageView) view.findViewById(R.id.card_image_background_async_image_view);
        yearView = (TextView) view.findViewById(R.id.card_detail_year_textview);
        durationView = (TextView) view.findViewById(R.id.card_detail_duration_textview);
        certificateView = (TextView) view.findViewById(R.id.card_detail_certificate_textview);
        titleView = (TextView) view.findViewById(R.id.card_detail_title_textview);
        shortlistCheckbox = (ImageView) view.findViewById(R.id.card_detail_shortlist_checkbox);
        trailerLayout = (ViewGroup) view.findViewById(R.id.card_detail_trailer);
        trailerButton = (ImageButton) view.findViewById(R.id.card_detail_trailer_imagebutton);
        skyplusLayout = (ViewGroup) view.findViewById(R.id.card_detail_skyplus);
        skyplusCheckbox = (ImageView) view.findViewById(R.id.card_detail_skyplus_checkbox);
        skyplusTextView = (TextView) view.findViewById(R.id.card_detail_skyplus_textview);
        watchLayout = (ViewGroup) view.findViewById(R.id.card_detail_watch);
        watchButton = (ImageButton) view.findViewById(R.id.card_detail_watch_imagebutton);
        detailsButton = (ImageButton) view.findViewById(R.id.card_detail_details_imagebutton);
        dogPanel = new DogStatusCard((ViewGroup) view.findViewById(R.id.dog_container));
        durationLayout = (ViewGroup) view.findViewById(R.id.card_detail_duration_layout);
        // Hidden until bindNextAiring decides whether recording is offered.
        skyplusLayout.setVisibility(View.GONE);
        // Set once per view, unlike the record and shortlist listeners that are attached in
        // onResume and removed in onPause.
        detailsButton.setOnClickListener(new WatchClickListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        backgroundImage = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes the next onResume run a full reload.
        shortlistMovieId = null;
        skyplusCheckbox.setOnClickListener(null);
        shortlistCheckbox.setOnClickListener(null);
        if (imageLoader != null) {
            imageLoader.cancelLoad(imageUrl);
        }
        // Unregistering a receiver that is not registered throws, and the exception is only
        // logged; if the first call throws, the second is not attempted.
        try {
            getActivity().unregisterReceiver(recordReceiver);
            getActivity().unregisterReceiver(shortlistReceiver);
        } catch (Exception e) {
            AppLog.error(e.toString());
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        skyplusCheckbox.setOnClickListener(new SkyPlusClickListener(this));
        shortlistCheckbox.setOnClickListener(new ShortlistClickListener(this));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED");
        intentFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE");
        intentFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED");
        intentFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR");
        getActivity().registerReceiver(recordReceiver, intentFilter);
        getActivity().registerReceiver(shortlistReceiver, new IntentFilter("com.welravel.skymovies.ACTION_SHORTLIST_UPDATED"));
        // A null shortlistMovieId triggers a full reload through startLoadTask; otherwise only the
        // next-airing panel and record visibility are rebound.
        if (shortlistMovieId == null) {
            startLoadTask();
        } else {
            bindNextAiring();
        }
        final SkyActivity skyActivity = (SkyActivity) getActivity();
        if (skyActivity != null && skyActivity.consumeRemoteRecordPending(false)) {
            if (!isSignedOut()) {
                // Only the card whose movieId matches resumes the record. The id is reset to 0 so
                // it does not start twice, and consumeRemoteRecordPending(true) is called only after
                // starting.
                if (movieId == pendingRecordMovieId) {
                    startRemoteRecord();
                    pendingRecordMovieId = 0;
                    skyActivity.consumeRemoteRecordPending(true);
                }
            }
        }
    }
}
