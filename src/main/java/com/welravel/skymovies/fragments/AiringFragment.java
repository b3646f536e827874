/*
 * Lists the upcoming broadcasts of one movie, or of one event passed in as JSON, grouped by day
 * and start time, with reminder and remote-record controls. In movie mode two cursor loaders
 * supply the title (id 1000) and the airings (id 1001). In event mode `showEvent` builds a single
 * airing and no loader runs. Either path fills `airings`, then `updateDayPicker` enables the day
 * buttons that have unfinished airings and selects the first one. `selectDay` and `refreshAirings`
 * rebuild the list for that day. A record attempt made while signed out is kept in
 * `pendingAiringIndex` and retried by a later `refreshAirings`.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.SkyRemoteRecordActivity;
import com.welravel.skymovies.auth.SessionManager;
import com.welravel.skymovies.loader.CursorLoader;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.modelhelper.ReminderChecker;
import com.welravel.skymovies.remoterecord.RemoteRecordStarter;
import com.welravel.skymovies.utils.ReminderScheduler;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AiringFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {


    /**
     * Key for the movie ID argument; `getMovieId` treats a missing value, read as -1, as an error.
     */
    private static final String ARG_MOVIE_ID = "com.welravel.skymovies.fragments.AiringFragment.ARG_MOVIE_ID";

    private TextView movieTitleView;
    private LinearLayout dayPicker;
    private LinearLayout airingsList;
    /**
     * Null until `loadAirings` or `showEvent` fills it. `refreshAirings` merges airings under one
     * time header only when equal start times sit next to each other in this list.
     */
    ArrayList<AiringItem> airings;
    String title;
    /**
     * Day offset from today's midnight, equal to the index of the selected `dayPicker` child;
     * `isOnDay` reads it.
     */
    private int selectedDay = 0;
    ReminderScheduler helper;
    /**
     * Parsed in `onCreateView` from the "event" argument. When non-null the fragment runs in event
     * mode and never calls `getMovieId`.
     */
    private EventDetailItem event;
    /**
     * Index into `airings` of an airing whose record attempt found the user not signed in; -1
     * means nothing is waiting.
     */
    private int pendingAiringIndex = -1;
    private BroadcastReceiver recordReceiver = new RecordCompleteReceiver(this);


    /**
     * Builds the header row for one start time, formatted as, for example, 19:30 → "7:30PM". The
     * reminder button gets a listener only when `helper.isBeyondReminderWindow` is true for the
     * start time, and is hidden otherwise. `helper` must already be set by `onActivityCreated`.
     */
    private LinearLayout createAiringView(final AiringItem airing){
        DateFormat timeFormat = new SimpleDateFormat("h':'mma", Locale.ENGLISH);
        LinearLayout airingView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_airing_view, null);
        TextView timeLabel = (TextView) airingView.findViewById(R.id.airing_time);
        String timeText = timeFormat.format(airing.startTime);
        timeLabel.setText(timeText);
        ImageButton reminderButton = (ImageButton) airingView.findViewById(R.id.airing_reminder_button);
        if (helper.isBeyondReminderWindow(airing.startTime)) {
            reminderButton.setOnClickListener(new ReminderClickListener(this, airing));
        } else {
            reminderButton.setVisibility(View.GONE);
        }
        return airingView;
    }

    /**
     * Builds one channel row, which `refreshAirings` places under a time header and fills with the
     * record checkbox state.
     */
    private LinearLayout createRecordingView(final String channel){
        LinearLayout recordingView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_airing_record, null);
        TextView channelLabel = (TextView) recordingView.findViewById(R.id.airing_channel);
        channelLabel.setText(channel);
        return recordingView;
    }
         /**
         * Creates a new instance of the fragment for the movie with the given ID
         * @param id The ID of the movie to display
         * @return A newly created fragment
         */
        public static AiringFragment newInstanceForMovie (final long id){
            // `getMovieId` later reads this ID back; passing -1 makes that call throw, because -1
            // is its "missing" value.
            Bundle args = new Bundle();
            args.putLong(ARG_MOVIE_ID, id);
            AiringFragment fragment = new AiringFragment();
            fragment.setArguments(args);
            return fragment;
        }

    /**
     * Stores the event as JSON under "event" for `onCreateView` to parse. No movie ID is set, so
     * this mode depends on `onActivityCreated` skipping the loaders, which call `getMovieId`.
     */
    public static AiringFragment newInstanceForEvent(EventDetailItem ed){
        AiringFragment airingFragment = new AiringFragment();

        Gson gson = new Gson();
        String jsonItem = gson.toJson(ed);
        Bundle args = new Bundle();
        args.putString("event", jsonItem);
        airingFragment.setArguments(args);

        return airingFragment;
    }

    /**
     * Selects only the child at `position`, records it as `selectedDay` and rebuilds the list. For
     * a position outside the children, every child is cleared but `selectedDay` keeps its old
     * value.
     */
    void selectDay(final int position) {
        for(int i = 0; i < dayPicker.getChildCount(); i++) {
            TextView dayView = (TextView) dayPicker.getChildAt(i);
            if (i != position) {
                dayView.setSelected(false);
            } else {
                dayView.setSelected(true);
                selectedDay = i;
            }
        }
        this.refreshAirings();
    }

    /**
     * Replaces `airings` with one item per cursor row, in cursor order. Start times come in
     * milliseconds and end times in seconds. A cursor with no rows leaves an empty list, so
     * `refreshAirings` draws nothing.
     */
    private void loadAirings(final Cursor cursor) {
        airings = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            final int movieIdColumn = cursor.getColumnIndex("movie_id");
            final int idColumn = cursor.getColumnIndex("external_id");
            final int startTimeColumn = cursor.getColumnIndex("start_date_time_milliseconds");
            final int endTimeColumn = cursor.getColumnIndex("end_date_time_seconds");
            final int channelTitleColumn = cursor.getColumnIndex("channel_name");
            final int durationColumn = cursor.getColumnIndex("duration");
            final int channelIdColumn = cursor.getColumnIndex("channel_id");
            final int airingIdColumn = cursor.getColumnIndex("airing_id");
            final int hdColumn = cursor.getColumnIndex("is_hd");
            final int recordableColumn = cursor.getColumnIndex("is_recordable");
            final int recordedColumn = cursor.getColumnIndex("is_recorded");
            while (!cursor.isAfterLast()) {
                final long startTime = cursor.getLong(startTimeColumn);
                final Date startDate = new Date(startTime);
                // Seconds to milliseconds, e.g. 5400 → 5,400,000.
                final long endTime = cursor.getLong(endTimeColumn) * 1000;
                final Date endDate = new Date(endTime);
                final int duration = cursor.getInt(durationColumn);
                final long channelId = cursor.getLong(channelIdColumn);
                final long airingId = cursor.getLong(airingIdColumn);
                String channelTitle = cursor.getString(channelTitleColumn);
                long hdFlag = cursor.getLong(hdColumn);
                // For example, "Movies" with is_hd 1 becomes "Movies HD"; is_hd 0 leaves it
                // unchanged.
                channelTitle = channelTitle + (hdFlag > 0 ? " HD" : "");
                final long movieId = cursor.getLong(movieIdColumn);
                final String externalId = cursor.getString(idColumn);
                AiringItem newAiring = new AiringItem(this);
                newAiring.movieId = movieId;
                newAiring.externalId = externalId;
                newAiring.airingId = airingId;
                newAiring.channelId = channelId;
                newAiring.channelName = channelTitle;
                newAiring.startTime = startDate;
                newAiring.endTime = endDate;
                newAiring.duration = duration;
                // Any positive stored value counts as true for both flags.
                newAiring.recordable = cursor.getInt(recordableColumn) > 0;
                newAiring.recorded = cursor.getInt(recordedColumn) > 0;
                airings.add(newAiring);
                cursor.moveToNext();
            }
        }
    }

    /**
     * Starts a remote recording of the given airing unless its checkbox is already selected.
     *
     * @param checkbox    The checkbox that controls whether to record or not
     * @param airing      The airing to record
     * @param progressBar The progress bar shown while the recording request runs
     */
    final void toggleRecording(final ImageView checkbox, final AiringItem airing, final ProgressBar progressBar) {
        // A selected checkbox means the airing is already marked recorded, so the click does
        // nothing.
        if (!checkbox.isSelected()) {
            if (ensureSignedIn()) {
                Log.d("SkyMovies", "Airing ID: " + airing.airingId);
                Thread recordThread;
                // The host activity must be a `SkyRemoteRecordActivity`, or this cast throws
                // `ClassCastException`.
                SkyRemoteRecordActivity activity = (SkyRemoteRecordActivity) getActivity();
                // Event mode records the event itself. Movie mode passes the airing's fields, with
                // the start time sent in seconds, as the selector path stores it.
                if (event != null){
                    activity.setRecordUrl(event.title);
                    recordThread = RemoteRecordStarter.startRemoteRecordForItem(event, getActivity());
                }
                else {
                    activity.setRecordUrl(title);
                    recordThread = RemoteRecordStarter.startRemoteRecordDetailed(airing.movieId, airing.externalId, airing.channelId, airing.airingId, String.valueOf(airing.startTime.getTime() / 1000L), airing.duration, getActivity());
                }

                // Only when a thread was started does the row switch to the spinner.
                // `recordingPending` keeps the spinner on later rebuilds.
                if (recordThread != null) {
                    airing.recordingPending = true;
                    checkbox.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                // Remembers which airing to record after sign-in; `refreshAirings` retries it. An
                // airing not in the list gives -1, meaning nothing is pending.
                pendingAiringIndex = airings.indexOf(airing);
            }
        }
    }

    /**
     * True when `startTime` falls in the device-local range from midnight of today plus
     * `selectedDay` up to the next midnight. With `selectedDay` 2, a start exactly at that day's
     * midnight counts, but one at the following midnight belongs to day 3.
     */
    private boolean isOnDay(Date startTime){
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, selectedDay);
        Date rangeStart = midnight.getTime();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        Date rangeEnd = midnight.getTime();
        return (startTime.equals(rangeStart) || (startTime.after(rangeStart) && startTime.before(rangeEnd)));
    }

    /**
     * Event mode: turns the event into the only airing. Event times are in seconds, so start 1000
     * with duration 5400 gives end 6,400,000 ms. `recordable` comes from whether the event is
     * airing now and `recorded` from whether a reminder is set. `onActivityCreated` passes the
     * field itself, so `event` and `this.event` are the same object there.
     */
    private void showEvent(EventDetailItem event){
        airings = new ArrayList<>();

        ReminderChecker eventChecker = new ReminderChecker();
        AiringItem eventItem = new AiringItem(this);
        eventItem.movieId = -1;
        eventItem.externalId = null;
        // `eventId` and `channelId` must be numeric strings, or `Long.parseLong` throws
        // `NumberFormatException`.
        eventItem.airingId = Long.parseLong(event.eventId);
        eventItem.channelId = Long.parseLong(event.channelId  );
        eventItem.channelName = event.channelName;
        eventItem.startTime = new Date(this.event.startTime * 1000L);
        eventItem.endTime = new Date(this.event.startTime * 1000L + this.event.duration * 1000L);
        eventItem.duration = event.duration;
        eventItem.recordable = eventChecker.isAiringNow(this.event);
        eventItem.recorded = eventChecker.isReminderSet(getActivity(), this.event);

        airings.add(eventItem);

        title = this.event.title;
        movieTitleView.setText(this.event.title);

        // `updateDayPicker` calls `selectDay` when any day is enabled, and that already refreshes.
        // The explicit refresh also covers the case where no day button is enabled.
        updateDayPicker();
        refreshAirings();
    }

/**
 * Throws `IllegalArgumentException` when the fragment was created without a movie ID, as in event
 * mode.
 */
private long getMovieId() {
    long movieId = getArguments().getLong(ARG_MOVIE_ID, -1);
    if (movieId == -1) {
        throw new IllegalArgumentException("Airings fragment must have the ARG_MOVIE_ID argument defined.");
    } else {
        return movieId;
    }
}

    /**
     * Rebuilds the list for the selected day, skipping airings whose end time has passed. A new
     * header starts whenever the start time differs from the previous shown airing. For example,
     * 9:00 on two channels followed by 11:00 gives two headers, the first holding two channel
     * rows.
     */
    final void refreshAirings() {
        SessionManager sessionManager = new SessionManager(getActivity());
        // Holds `isWholesaleUser()`; the record checkbox is offered only when this is false.
        boolean authenticated = sessionManager.isWholesaleUser();
        airingsList.removeAllViews();
        if (airings.size() > 0) {
            LinearLayout recordingsList = null;
            Date showDate = null;
            for (AiringItem airing : airings) {
                if (isOnDay(airing.startTime) && !airing.endTime.before(new Date())) {
                    if (showDate == null || !airing.startTime.equals(showDate)) {
                        LinearLayout dateView = createAiringView(airing);
                        airingsList.addView(dateView);
                        recordingsList = (LinearLayout) dateView.findViewById(R.id.airing_recordings);
                        showDate = airing.startTime;
                    }

                    LinearLayout recordingView = createRecordingView(airing.channelName);
                    final ImageView recordingCheckbox = (ImageView) recordingView.findViewById(R.id.card_detail_skyplus_checkbox);
                    final ProgressBar addRecordingProgess = (ProgressBar) recordingView.findViewById(R.id.airing_progress);
                    if (airing.recordable && !authenticated) {
                        if (airing.recordingPending) {
                            addRecordingProgess.setVisibility(View.VISIBLE);
                            recordingCheckbox.setVisibility(View.GONE);
                        } else {
                            addRecordingProgess.setVisibility(View.GONE);
                            recordingCheckbox.setVisibility(View.VISIBLE);
                        }
                        recordingCheckbox.setSelected(airing.recorded);

                        recordingCheckbox.setOnClickListener(new ReminderImageClickListener(this, recordingCheckbox, airing, addRecordingProgess));

                        SkyActivity activity = (SkyActivity) getActivity();
                        // A pending retry is checked with `consumeRemoteRecordPending(false)`,
                        // then called again with true before `toggleRecording` reruns for the
                        // airing at `pendingAiringIndex`. The index is cleared afterwards so the
                        // retry happens once.
                        if (activity != null && activity.consumeRemoteRecordPending(false) && pendingAiringIndex != -1 && airings.indexOf(airing) == pendingAiringIndex) {
                            activity.consumeRemoteRecordPending(true);
                            toggleRecording(recordingCheckbox, airing, addRecordingProgess);
                            pendingAiringIndex = -1;
                        }
                    } else {
                        recordingCheckbox.setVisibility(View.GONE);
                    }
                    // Never null here, because the first airing that passes the filter always
                    // creates a header.
                    recordingsList.addView(recordingView);
                }
            }
        }
    }

    /**
     * Collects the local midnight of each airing that has not ended. It then enables day button i
     * when that list contains today's midnight plus i days, and selects the first enabled one. For
     * example, airings tomorrow and three days ahead enable children 1 and 3 and call
     * `selectDay(1)`.
     */
    private void updateDayPicker() {
                List<Date> days = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                for (AiringItem airing : airings) {
                    Log.d("AiringsFragment", "Start time " + airing.startTime.toString());
                    Log.d("AiringsFragment", "End time " + airing.endTime.toString());
                    if (!airing.endTime.before(new Date())) {
                        calendar.setTime(airing.startTime);
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        Date day = calendar.getTime();
                        // Drops a day only when it repeats the previous entry. Repeats further
                        // apart stay in the list but do not change the later `contains` checks.
                        if (days.size() == 0 || !days.get(days.size() - 1).equals(day)) {
                            days.add(day);
                        }
                    }
                }

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.set(Calendar.HOUR_OF_DAY,0);
        todayCalendar.set(Calendar.MINUTE,0);
        todayCalendar.set(Calendar.SECOND,0);
        todayCalendar.set(Calendar.MILLISECOND,0);
        boolean foundDate = false;
        for (int i = 0; i < dayPicker.getChildCount(); i++) {
            TextView dayView = (TextView) dayPicker.getChildAt(i);
            Date calDate = todayCalendar.getTime();
            dayView.setEnabled(days.contains(calDate));
            // Only the first enabled day is selected; when none is enabled, `selectDay` is not
            // called.
            if (dayView.isEnabled() && (foundDate == false)){
                selectDay(i);
                foundDate = true;
            }
            todayCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

    }

    /**
     * Loader 1000 sets the title from the first row's title column. Loader 1001 rebuilds
     * `airings`, then the day picker, then the list.
     */
    public void onCursorLoaded(Loader<Cursor> mCursorLoader, Cursor newCursor) {
        switch (mCursorLoader.getId()) {
            case 1000:
                newCursor.moveToFirst();
                final int titleColumn = newCursor.getColumnIndex("title");
                title = newCursor.getString(titleColumn);
                movieTitleView.setText(title);
                break;
            case 1001:
                loadAirings(newCursor);
                updateDayPicker();
                refreshAirings();
        }
    }

    @Override
    public boolean onRecordRequested(final LoginDetails details) {
        final FragmentActivity activity = getActivity();
        return activity != null && activity instanceof SkyRemoteRecordActivity && ((SkyRemoteRecordActivity) activity).isContentSuppressed(details);
    }

    @Override
    public boolean supportsRemoteRecord() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `helper` must exist before `showEvent` or any loader result, since `createAiringView`
        // uses it. `event` was parsed earlier, in `onCreateView`.
        helper = new ReminderScheduler(getActivity());
        if (event != null) {
            showEvent(event);
        }
        else {
            // Both IDs must match the cases in `onCreateLoader`, `onCursorLoaded` and
            // `onLoaderReset`.
            getLoaderManager().initLoader(1000, null, this);
            getLoaderManager().initLoader(1001, null, this);
        }

        final IntentFilter recordFilter = new IntentFilter();
        recordFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE");
        recordFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED");
        recordFilter.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR");
        // Registered here and unregistered in `onDestroy`; `recordReceiver` handles the complete,
        // cancelled and error actions.
        getActivity().registerReceiver(recordReceiver, recordFilter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        CursorLoader loader = null;
        switch (i) {
            case 1000:
                loader = new CardCursorLoader(getActivity(), getMovieId());
                break;
            case 1001:
                loader = new AiringCursorLoader(getActivity(), getMovieId());
                break;
        }
        return loader;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_airings, container, false);
        String jsonItem = getArguments().getString("event");
        if (jsonItem != null) {
            Gson gson = new Gson();
            event = gson.fromJson(jsonItem, EventDetailItem.class);
        }

        this.movieTitleView = (TextView) fragment.findViewById(R.id.fragment_airings_movie_title);

        this.dayPicker = (LinearLayout) fragment.findViewById(R.id.fragment_airings_day_picker);

        airingsList = (LinearLayout) fragment.findViewById(R.id.fragment_airings_list);

        DateFormat dayFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < dayPicker.getChildCount(); i++) {
            TextView dayView = (TextView) dayPicker.getChildAt(i);
            if (i == 0) {
                dayView.setText("today");
                dayView.setSelected(true);
            } else {
                String dateText = dayFormat.format(calendar.getTime());
                dayView.setText(dateText);
            }
            dayView.setEnabled(false);
            dayView.setOnClickListener(new PositionClickListener(this, i));
            // The calendar advances after child 0 too, so child 1 shows tomorrow's weekday, e.g.
            // "Tue" on a Monday.
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        return fragment;
    }



    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in `onActivityCreated`; it needs the activity to still be
        // attached.
        getActivity().unregisterReceiver(recordReceiver);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded((Loader<Cursor>)loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader){
        switch (loader.getId()) {
            case 1000:
                movieTitleView.setText(null);
                break;
            case 1001:
                airingsList.removeAllViews();
                break;
        }
    }

    @Override
    public void onResume(){
        // Rebuilds so airings that ended while the fragment was paused disappear and the reminder
        // window is checked again. It is skipped until airings exist.
        super.onResume();
        if (airings != null && airings.size() > 0){
            refreshAirings();
        }
    }


}
