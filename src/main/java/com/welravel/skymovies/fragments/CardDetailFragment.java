/*
 * Shows one movie's details: the movie id and other extras come from the host activity's intent in
 * onCreate, and onCreateView inflates and binds the layout and loads the airing status. Each
 * onResume starts fresh tasks for the movie row and its videos. It reloads the airing status, and
 * may finish the activity if the movie is suppressed for the logged-in user. It also registers a
 * receiver for remote-record broadcasts. bindMovieDetails fills the views from movieCursor and
 * starts the actor and director loaders, and taps route to handleActionClick or onCheckedChanged.
 * onPause cancels the load tasks and unregisters the receiver, onStop closes the cursors, and
 * onDestroy cancels every task kept in loaderTasks.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyActivity;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.SkyRemoteRecordActivity;
import com.welravel.skymovies.SkyStreamingActivity;
import com.welravel.skymovies.activities.VideoActivity;
import com.welravel.skymovies.adapters.VideoPagerAdapter;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.data.AiringDataSource;
import com.welravel.skymovies.data.PlaybackStore;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.fonts.FontProvider;
import com.welravel.skymovies.gallery.adapters.GalleryAdapter;
import com.welravel.skymovies.gallery.model.GalleryDataWrapper;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.loginstreaming.model.StreamLoginRequest;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.modelhelper.EventAiringStatus;
import com.welravel.skymovies.modelhelper.StreamPresenter;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.remoterecord.RemoteRecordStarter;
import com.welravel.skymovies.storage.SecureStorage;
import com.welravel.skymovies.tasks.ActorsLoaderTask;
import com.welravel.skymovies.tasks.CancelableLoader;
import com.welravel.skymovies.tasks.DirectorsLoaderTask;
import com.welravel.skymovies.tasks.SuppressionListTask;
import com.welravel.skymovies.utils.AnalyticsTracker;
import com.welravel.skymovies.views.CustomScrollView;
import com.welravel.skymovies.views.DogStatusCard;
import com.welravel.skymovies.views.PageIndicatorViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Shows the details of a single movie.
 */
public class CardDetailFragment extends BaseFragment implements GestureDetector.OnGestureListener {

    /**
     * Log tag shared by createLabel, createLabelWithLink, formatHtml and the shortlist debug line
     * in bindMovieDetails.
     */
    private static final String TAG = "CardDetailFragment";

    /**
     * The movie {@link Cursor}.
     */
    Cursor movieCursor;
    /**
     * A second {@link Cursor}, closed in {@link #onStop()}.
     */
    Cursor extraCursor;

    private CustomScrollView scrollContainer;

    /**
     * Read once in onCreate from the application's config.
     */
    String movieReviewUrl;
    private TextView yearText;
    private TextView durationText;
    private TextView certificateText;
    private TextView titleText;
    private TextView synopsisText;
    TextView reviewText;
    RelativeLayout reviewProgress;
    LinearLayout actorsLayout;
    LinearLayout directorsLayout;
    private TextView genresText;
    PageIndicatorViewPager videoPager;
    private PageIndicatorViewPager galleryPager;
    private RelativeLayout quoteContainer;
    private TextView quoteText;
    /**
     * Selected state mirrors the shortlist column, where a value above zero means selected; clicks
     * go to a WatchlistToggleListener bound to this fragment.
     */
    ImageView shortlistCheckbox;
    ViewGroup trailerContainer;
    private ImageButton trailerButton;
    /**
     * handleActionClick reads entry 0 when the trailer button is tapped, so the list must hold at
     * least one item before that button can be used.
     */
    ArrayList<VideoLink> trailers;
    ImageView skyplusCheckbox;
    private ImageButton detailsButton;
    private TextView detailsText;
    private ImageButton watchButton;
    private ViewGroup watchContainer;
    private ViewGroup durationLayout;
    private TextView genresTitle;
    private TextView reviewTitle;
    TextView videosTitle;
    private TextView galleriesTitle;
    PlaybackStore playbackStore;
    /**
     * Defaults to -1 when the extra is absent. A value of 1000 makes un-shortlisting finish the
     * activity, and 1000 or 0 switches onRecordRequested to the per-actor suppression check.
     */
    private long categoryId;
    TextView skyplusText;
    private ViewGroup skyplusContainer;

    /**
     * The {@link VideoPagerAdapter} that is used to page through the movies
     * trailers.
     */
    VideoPagerAdapter videoAdapter;
    /**
     * The {@link GalleryAdapter} that is used to page through the movies
     * galleries.
     */
    private GalleryAdapter galleryAdapter;

    /**
     * Taken from the id column in bindMovieDetails and passed to analyticsTracker.trackShortlist.
     */
    private String movieCode;
    /**
     * A non-empty value makes the movie playable and becomes part of the StreamLoginRequest built
     * in handleActionClick.
     */
    private String watchId;
    /**
     * The movie ID.
     */
    long movieId;
    /**
     * The movie way to watch.
     */
    String wayToWatch;
    /**
     * The listing category name.
     */
    String categoryName;
    /**
     * The listing genre name.
     */
    private String genreName;

    /**
     * The index of the movie ID column.
     */
    @SuppressWarnings({"PMD.SingularField", "UnusedDeclaration" })
	int idColumn;
    /**
     * The index of the movie title column.
     */
    @SuppressWarnings({"PMD.SingularField", "UnusedDeclaration" })
    int titleColumn;
    /**
     * The index of the movie gallery data column.
     */
    @SuppressWarnings({"PMD.SingularField", "UnusedDeclaration" })
    int galleriesColumn;
    /**
     * The index of the movie synopsis column.
     */
    @SuppressWarnings("PMD.SingularField")
    int synopsisColumn;
    /**
     * The index of the movie review column.
     */
    @SuppressWarnings({"PMD.SingularField", "UnusedDeclaration" })
    int reviewColumn;
    /**
     * The index of the movie duration column.
     */
    @SuppressWarnings("PMD.SingularField")
    int durationColumn;
    /**
     * The index of the movie certificate column.
     */
    @SuppressWarnings("PMD.SingularField")
    int certificateColumn;
    /**
     * The index of the movie release year column.
     */
    @SuppressWarnings("PMD.SingularField")
    int yearColumn;
    /**
     * The index of the movie quote column.
     */
    @SuppressWarnings("PMD.SingularField")
    int quoteColumn;
    /**
     * The index of the movie shortlist column.
     */
    int shortlistColumn;
    /**
     * The index of the movie watch ID column.
     */
    int watchIdColumn;
    /**
     * The index of the movie actors column.
     */
    @SuppressWarnings("PMD.SingularField")
    int actorsColumn;
    /**
     * The index of the movie directors column.
     */
    @SuppressWarnings("PMD.SingularField")
    int directorsColumn;
    /**
     * The index of the movie genres column.
     */
    @SuppressWarnings("PMD.SingularField")
    int genresColumn;
    int ratingColumn;
    /**
     * The index of the movie's next-airing category column.
     */
    int sortKeyColumn;
    /**
     * The index of the movie release date column.
     */
    @SuppressWarnings({"PMD.SingularField", "UnusedDeclaration" })
    int releaseDateColumn;

    /**
     * The {@link AsyncTask} used to load data from the database.
     */
    AsyncTask<Object, Void, Cursor> reviewLoadTask;
    /**
     * The task used to load trailer/playback data.
     */
    LoadVideosTask videosLoadTask;
    /**
     * The task used to load the movie row.
     */
    private LoadMovieTask movieLoadTask;

    /**
     * The Omniture analytics path identifier.
     */
    ModuleType omniturePath;

    /**
     * The name of the clicked on movie.
     */
    @SuppressWarnings("PMD.UnusedPrivateField")
    String movieTitle;

    /**
     * onSingleTapUp dispatches on this id; only the video pager id leads to a launch.
     */
    protected int clickedViewId;

    /**
     * Raw value of the duration column in seconds; bindMovieDetails turns it into whole minutes.
     */
    private int durationSeconds;
    /**
     * Makes the card-detail analytics event fire once per created view; initActions resets it to
     * false, so a recreated view tracks again.
     */
    private boolean cardDetailTracked;
    /**
     * Both labels are built in initActions, so that must run before bindMovieDetails uses them.
     */
    private String minuteLabel;
    private String certLabel;

    /**
     * Shares the fragment's cursor registry, like analyticsTracker and playbackStore.
     */
    AiringDataSource detailStore;

    /**
     * Records shortlist changes in onCheckedChanged.
     */
    private AnalyticsTracker analyticsTracker;

    /**
     * Gets any arguments from the activity intent and prepares the loaders and
     * adapters for displaying the movie details.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is cast to StreamingApplication, so a different application
        // class throws ClassCastException here.
        Context appContext = getActivity().getApplicationContext();
        final StreamingApplication app = (StreamingApplication) appContext;
        movieReviewUrl = app.getConfigManager().getConfig().configUrl.movieReviewUrl;

        // Both helpers get the fragment's cursor registry.
        analyticsTracker = new AnalyticsTracker(getActivity(), getCursorRegistry());
        detailStore = new AiringDataSource(appContext, getCursorRegistry());

        // Get the arguments
        final Intent intent = getActivity().getIntent();
        // A missing extra gives -1 for the movie and category ids.
        movieId = intent.getLongExtra("com.welravel.skymovies.EXTRA_MOVIE_ID", -1L);
        wayToWatch = intent.getStringExtra("com.welravel.skymovies.EXTRA_MOVIE_WAY_TO_WATCH");
        categoryId = intent.getLongExtra("com.welravel.skymovies.EXTRA_CATEGORY_ID", -1L);
        // The extra holds a ModuleType ordinal, defaulting to 0; for example 2 selects
        // values()[2], and an ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        omniturePath = ModuleType.values()[intent.getIntExtra("com.welravel.skymovies.EXTRA_OMNITURE_PATH", 0)];
        categoryName = intent.getStringExtra("com.welravel.skymovies.EXTRA_CATEGORY_NAME");
        genreName = intent.getStringExtra("com.welravel.skymovies.EXTRA_GENRE_NAME");

        // Setup the DB accessor classes
        playbackStore = new PlaybackStore(appContext, getCursorRegistry());

        // Create the adapters
        videoAdapter = new VideoPagerAdapter(appContext);
        // Video and gallery clicks are handed to callback objects that hold this fragment.
        videoAdapter.setVideoClickListener(new VideoLaunchCallback(this));
        galleryAdapter = new GalleryAdapter(appContext);
        galleryAdapter.setGalleryClickListener(new GalleryLaunchCallback(this));
    }

    /**
     * Creates and displays a custom view for this Fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.fragment_card_detail, container, false);
        // Views must be bound before initActions and setContainer, which use these fields.
        this.bindViews(view);
        // Get additional model helpers
        movieHelper = new EventAiringStatus(getActivity());
        // The airing status is loaded here so initActions and later binding can read movieHelper;
        // onResume loads it again.
        movieHelper.load(movieId, wayToWatch);

        initActions();

        // Passes the root view to BaseFragment.
        setContainer((ViewGroup) view);
        galleryPager.setAdapter(galleryAdapter);

        return view;
    }


    /**
     * Looks up each view into its field and connects the pagers to their adapters. Each result is
     * cast to the expected widget type, so a layout view of another class throws
     * ClassCastException here.
     */
    private void bindViews(View view) {
        // Wraps the dog_container group in a DogStatusCard, which updateWatchOptions later fills
        // with the next airing.
        adContainer = new DogStatusCard(
                (ViewGroup) view.findViewById(R.id.dog_container));

        yearText = (TextView) view.findViewById(R.id.card_detail_year_textview);
        durationText = (TextView) view
                .findViewById(R.id.card_detail_duration_textview);
        certificateText = (TextView) view
                .findViewById(R.id.card_detail_certificate_textview);
        titleText = (TextView) view
                .findViewById(R.id.card_detail_title_textview);
        actorsLayout = (LinearLayout) view
                .findViewById(R.id.card_detail_actors_textview);
        directorsLayout = (LinearLayout) view
                .findViewById(R.id.card_detail_directors_textview);
        genresText = (TextView) view
                .findViewById(R.id.card_detail_genres_textview);
        genresTitle = (TextView) view.findViewById(R.id.card_detail_genres_title_textview);
        reviewTitle = (TextView) view.findViewById(R.id.card_detail_review_title_textview);
        videosTitle = (TextView) view.findViewById(R.id.card_detail_videos_title_textview);
        galleriesTitle = (TextView) view.findViewById(R.id.card_detail_galleries_title_textview);
        videoPager = (PageIndicatorViewPager) view
                .findViewById(R.id.card_detail_video_viewpager);
        galleryPager = (PageIndicatorViewPager) view
                .findViewById(R.id.card_detail_gallery_viewpager);
        scrollContainer = (CustomScrollView) view.findViewById(R.id.card_detail_scroll_container);
        quoteContainer = (RelativeLayout) view.findViewById(R.id.card_detail_quote);
        quoteText = (TextView) view.findViewById(R.id.card_detail_quote_textview);
        durationLayout = (ViewGroup) view.findViewById(R.id.card_detail_duration_layout);
        shortlistCheckbox = (ImageView) view
                .findViewById(R.id.card_detail_shortlist_checkbox);
        trailerContainer = (ViewGroup) view.findViewById(R.id.card_detail_trailer);
        trailerButton = (ImageButton) view
                .findViewById(R.id.card_detail_trailer_imagebutton);
        skyplusContainer = (ViewGroup) view.findViewById(R.id.card_detail_skyplus);
        skyplusCheckbox = (ImageView) view
                .findViewById(R.id.card_detail_skyplus_checkbox);
        skyplusText = (TextView) view
                .findViewById(R.id.card_detail_skyplus_textview);
        watchContainer = (ViewGroup) view.findViewById(R.id.card_detail_watch);
        watchButton = (ImageButton) view
                .findViewById(R.id.card_detail_watch_imagebutton);
        detailsButton = (ImageButton) view
                .findViewById(R.id.card_detail_details_imagebutton);
        detailsText = (TextView) view
                .findViewById(R.id.card_detail_details_textview);

        scrollContainer.setVideoPager(videoPager);
        scrollContainer.setGalleryPager(galleryPager);

        synopsisText = (TextView) view.findViewById(R.id.card_detail_synopsis);
        reviewText = (TextView) view.findViewById(R.id.card_detail_review);
        reviewProgress = (RelativeLayout) view.findViewById(R.id.card_detail_review_progress);

        // The adapters are created in onCreate, so onCreate must have run before the views are
        // bound.
        videoPager.setAdapter(videoAdapter);
        galleryPager.setAdapter(galleryAdapter);
    }

    /**
     * Prepares the labels and click listeners of the action buttons.
     */
    private void initActions() {
        // The details button and its label start hidden.
        detailsButton.setVisibility(View.GONE);
        detailsText.setVisibility(View.GONE);
        // Upper-casing with Locale.ENGLISH keeps the labels independent of the device locale,
        // whose case rules can change letters such as i.
        minuteLabel = getString(R.string.card_detail_min).toUpperCase(Locale.ENGLISH);
        certLabel = getString(R.string.card_detail_cert).toUpperCase(Locale.ENGLISH);
        // The airing card stays hidden until updateWatchOptions finds an airing.
        adContainer.setVisible(View.GONE);
        shortlistCheckbox.setOnClickListener(new WatchlistToggleListener(this));
        // The trailer and watch buttons share one ViewClickListener type.
        trailerButton.setOnClickListener(new ViewClickListener(this));
        watchButton.setOnClickListener(new ViewClickListener(this));
        cardDetailTracked = false;
    }

    /**
     * Checked selects the checkbox, shows its container and shows the recorded text. Unchecked
     * only changes the text and leaves the container's visibility as it was.
     */
    void setSkyplusState(boolean checked) {
        skyplusCheckbox.setSelected(checked);

        if (checked) {
            skyplusContainer.setVisibility(View.VISIBLE);
            skyplusText.setText(getActivity().getString(R.string.recorded));
        } else {
            skyplusText.setText(getActivity().getString(R.string.skyplus));
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
        // NOP
    }

    /**
     * Returns true only after launching the current video, when clickedViewId is the video pager;
     * any other id returns false.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean result = false;

        switch (clickedViewId) {

            case R.id.card_detail_video_viewpager :
                handleActionClick(R.id.card_detail_video_viewpager);
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // NOP
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Loads and creates a text view for this movies details, like actors or
     * crew members.
     *
     * @param name The name of the crew member.
     * @param clickable set if should be clickable.
     *
     * @return An appropriate formatted and styled text view for this name.
     */
    final TextView createLabel(String name, boolean clickable) {
        // The check only logs and execution continues, so the calls below still need a non-null
        // activity.
        if (getActivity() == null) {
            Log.e(TAG, "The activity is null, this should be called after onActivityCreated()");
        }

        TextView textView = new TextView(getActivity());
        // The font is the asset FontProvider returns for index 2, the same one createLabelWithLink
        // uses.
        textView.setTypeface(Typeface.createFromAsset(
                getActivity().getAssets(),
                FontProvider.get(2)
                        .getAssetPath()));
        textView.setPadding(0, 5, 0, 5);

        SpannableString textString;
        if (clickable) {
            // Clickable labels gain a trailing " >". For "ab cd" the text is "AB CD >" with length
            // 7: the ActorName span covers 0 to 6 and the Link span covers the final ">" at 6 to
            // 7.
            textString = new SpannableString(name.toUpperCase(Locale.ENGLISH) + " >");
            textString.setSpan(new TextAppearanceSpan(getActivity(),
                    R.style.TextAppearance_ActorName), 0, textString.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textString.setSpan(new TextAppearanceSpan(getActivity(),
                    R.style.TextAppearance_Link), textString.length() - 1,
                    textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Only clickable labels get a listener; populateActors passes false, so its labels
            // have none.
            textView.setOnClickListener(new ActorClickListener(this, name));
        } else {
            // A plain label gets one ActorName span over the whole upper-cased name.
            textString = new SpannableString(name.toUpperCase(Locale.ENGLISH));
            textString.setSpan(new TextAppearanceSpan(getActivity(),
                    R.style.TextAppearance_ActorName), 0, textString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(textString);

        return textView;
    }

    /**
     * Builds the same styled text as createLabel but attaches a DirectorClickListener when
     * clickable. It applies the font after the text and forces black text.
     */
    final TextView createLabelWithLink(String name, boolean clickable) {
        if (getActivity() == null) {
            Log.e(TAG, "The activity is null, this should be called after onActivityCreated()");
        }

        TextView textView = new TextView(getActivity());

        SpannableString textString;
        if (clickable) {
            textString = new SpannableString(name.toUpperCase(Locale.ENGLISH) + " >");
            textString.setSpan(new TextAppearanceSpan(getActivity(),
                    R.style.TextAppearance_ActorName), 0, textString.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textString.setSpan(new TextAppearanceSpan(getActivity(),
                    R.style.TextAppearance_Link), textString.length() - 1,
                    textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setOnClickListener(new DirectorClickListener(this, name));
        } else {
            textString = new SpannableString(name.toUpperCase(Locale.ENGLISH));
            textString.setSpan(new TextAppearanceSpan(getActivity(),
                    R.style.TextAppearance_ActorName), 0, textString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(textString);

        textView.setTypeface(Typeface.createFromAsset(
                getActivity().getAssets(),
                FontProvider.get(2)
                        .getAssetPath()));
        // Resources.getColor resolves the platform black colour for the label text.
        textView.setTextColor(getActivity().getResources().getColor(android.R.color.black));

        textView.setPadding(0, 5, 0, 5);
        return textView;
    }

    /**
     * Shows the movie at the current position of {@link #movieCursor}.
     */
    final void bindMovieDetails() {
        // movieCursor must already sit on a row, and the column index fields must already be set.
        movieCode = movieCursor.getString(idColumn);

        watchId = movieCursor.getString(watchIdColumn);

        // Get the descriptive details
        String synopsisIntent = movieCursor.getString(synopsisColumn);
        String reviewIntent = movieCursor.getString(reviewColumn);

        // A null template makes formatHtml turn each newline into a double line break.
        synopsisText.setText(formatHtml(null, synopsisIntent));
        reviewText.setText(formatHtml(null, reviewIntent));

        // Populate the Genres section
        final String genres = movieCursor.getString(genresColumn);

        // Hide the Genres section if not present
        if (genres != null) {
            genresText.setText(genres);
        } else {
            // With no genres, the review title gets the section top spacing and divider background
            // so the section above it stays separated.
            genresText.setVisibility(View.GONE);
            genresTitle.setVisibility(View.GONE);
            int top = (int) getResources().getDimension(R.dimen.card_detail_section_title_top_space);
            reviewTitle.setPadding(reviewTitle.getPaddingLeft(), top,
                    reviewTitle.getPaddingRight(), reviewTitle.getPaddingBottom());
            reviewTitle.setBackgroundResource(R.drawable.card_detail_content_divider);
        }

        movieTitle = movieCursor.getString(titleColumn);
        // The flag is set before tracking so repeated bindings in the same view send one event.
        if (!cardDetailTracked) {
            cardDetailTracked = true;
            getComponent().trackCardDetail(movieTitle, omniturePath, ModuleType.MOVIE_CARD_DETAIL);
        }

        titleText.setText(movieTitle);

        yearText.setText(movieCursor.getString(yearColumn));

        durationSeconds = movieCursor.getInt(durationColumn);
        // The duration is stored in seconds, so integer division gives whole minutes, e.g. 6600
        // gives 110 and 59 gives 0; anything under a minute hides the duration row.
        final int minutes = durationSeconds / 60;
        if (minutes > 0) {
            final String duration = minutes + " " + minuteLabel;
            durationText.setText(duration);
            durationLayout.setVisibility(View.VISIBLE);
        } else {
            durationLayout.setVisibility(View.GONE);
        }
        // An empty or null certificate shows the label with the TBC string; otherwise the value is
        // appended, e.g. "12A" gives certLabel + " 12A".
        if (TextUtils.isEmpty(movieCursor.getString(certificateColumn))) {
            certificateText.setText(certLabel + " "
                    + getString(R.string.card_detail_cert_tbc));
        } else {
            certificateText.setText(certLabel + " "
                    + movieCursor.getString(certificateColumn));
        }

        final String quote = movieCursor.getString(quoteColumn);
        quoteText.setText(quote);
        // An empty or null quote hides the container; a non-empty one leaves the container's
        // visibility unchanged.
        if (TextUtils.isEmpty(quote)) {
            quoteContainer.setVisibility(View.GONE);
        }

        Log.d(TAG, "Is Shortlisted: " + movieCursor.getLong(shortlistColumn));
        // For example, a value of 0 leaves the checkbox unselected and 1 selects it.
        final boolean onShortlist = movieCursor.getLong(shortlistColumn) > 0;

        shortlistCheckbox.setSelected(onShortlist);

        // Playable when there is a watch id or the airing status reports live; updateWatchOptions
        // applies the same rule again.
        final boolean playable = !TextUtils.isEmpty(watchId) || movieHelper.live;
        watchContainer.setVisibility(playable ? View.VISIBLE : View.GONE);

        new Date(movieCursor.getLong(releaseDateColumn));

        // populateGalleries runs last because it moves movieCursor back to its first row.
        populateActors();
        populateDirectors();
        populateGalleries();
    }

    /**
     * Creates TextViews to contain the actors for this movie.
     */
    private void populateActors() {
        // Clearing first keeps a repeated binding from adding duplicate labels.
        actorsLayout.removeAllViews();
        if (movieCursor != null) {
            String actorsString = movieCursor.getString(actorsColumn);
            if (actorsString != null) {
                // Splits only on comma plus space: "A, B,C" gives "A" and "B,C".
                String[] actorsArray = actorsString.split(", ");
                for (String actor : actorsArray) {
                    actorsLayout.addView(createLabel(actor, false),
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                // The task and the names go to the callback. Adding the task to loaderTasks lets
                // onDestroy cancel it.
                ActorsLoaderTask actorsTask = new ActorsLoaderTask(getActivity());
                actorsTask.setCallback(new CategoryCountCallback(this, actorsTask, actorsArray));
                loaderTasks.add(actorsTask);
                actorsTask.execute(actorsArray);
            }
        }
    }

    /**
     * Creates TextViews to contain the directors for this movie.
     */
    private void populateDirectors() {
        // Cleared first so a repeated binding does not duplicate director labels.
        directorsLayout.removeAllViews();
        if (movieCursor != null) {
            String directorsString = movieCursor.getString(directorsColumn);
            if (directorsString != null) {
                // Uses the same ", " separator as populateActors.
                String[] directorsArray = directorsString.split(", ");
                for (String director : directorsArray) {
                    directorsLayout.addView(createLabelWithLink(director, false),
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                // Directors use a TagCountCallback; the task is also kept in loaderTasks for
                // cancellation in onDestroy.
                DirectorsLoaderTask directorsTask = new DirectorsLoaderTask(getActivity());
                directorsTask.setCallback(new TagCountCallback(this, directorsTask, directorsArray));
                loaderTasks.add(directorsTask);
                directorsTask.execute(directorsArray);
            }
        }
    }

    private void updateWatchOptions() {
        // Binds the next-airing data to the card before the exists check decides whether to show
        // it.
        adContainer.bindNextAiring(movieHelper);

        // Set up the play/record options
        if (movieHelper.exists) {
            adContainer.setVisible(View.VISIBLE);
            adContainer.setClickListener(new AiringsClickListener(this));
            adContainer.setArrowVisible(true);
            // Reflects whether a recording is already scheduled.
            setSkyplusState(movieHelper.scheduled);

            if (!movieHelper.scheduled) {
                // A listener is attached here only when nothing is scheduled.
                skyplusCheckbox.setOnClickListener(new ActionClickListener(this));
            }

            final LoginDetails loginDetails = ((SkyApplication) SkyApplication.getInstance())
                    .getLoginDetails();
            // Runs after setSkyplusState, so for a signed-in session it hides the container even
            // when the scheduled state made it visible.
            final boolean showSkyplus = loginDetails == null || !loginDetails.hasSessionToken();
            skyplusContainer.setVisibility(showSkyplus ? View.VISIBLE : View.GONE);
        }

        // Recomputed because onResume reloads movieHelper, whose live flag may have changed.
        boolean playable = !TextUtils.isEmpty(watchId) || movieHelper.live;
        watchContainer.setVisibility(playable ? View.VISIBLE : View.GONE);
    }

    final void selectSkyplusIfAvailable() {
        // Acts only when ensureSignedIn returns true and the checkbox is not yet selected, then
        // goes through the record branch of onCheckedChanged.
        if (ensureSignedIn() && !skyplusCheckbox.isSelected()) {
            onCheckedChanged(skyplusCheckbox, true);
        }
    }

    /**
     * Creates the image preview boxes.
     */
    private void populateGalleries() {
        // The galleries column is read from the first row, whatever position bindMovieDetails
        // used.
        movieCursor.moveToFirst();
        final GalleryDataWrapper
                wrapper = new GalleryDataWrapper(movieCursor.getString(galleriesColumn));
        galleryAdapter.setData(wrapper);

        // A non-empty array shows the title and sizes the pager indicator, e.g. 3 galleries give
        // setNumberOfChildren(3); a null or empty array hides both.
        if (wrapper != null && wrapper.getGalleries() != null
                && wrapper.getGalleries().length > 0) {
            galleriesTitle.setVisibility(View.VISIBLE);
            galleryPager.setVisibility(View.VISIBLE);
            galleryPager.setNumberOfChildren(wrapper.getGalleries().length);
        } else {
            galleriesTitle.setVisibility(View.GONE);
            galleryPager.setVisibility(View.GONE);
        }
    }

    public void handleActionClick(int viewId) {

        final String title;
        final String url;
        final Intent playbackIntent;

        switch (viewId) {
            case R.id.card_detail_trailer_imagebutton:

                // Always plays the first trailer in the list.
                url = trailers.get(0).url;
                title = trailers.get(0).title;
                // Start the playback activity
                playbackIntent = VideoActivity.newIntent(getActivity(), movieId, url, title,
                        omniturePath, ModuleType.MOVIE_CARD_DETAIL);
                getActivity().startActivity(playbackIntent);
                break;

            case R.id.card_detail_video_viewpager :

                // Plays whichever video the pager adapter reports as current.
                title = videoAdapter.getCurrentVideo().getTitle();
                url = videoAdapter.getCurrentVideo().getUrl();
                // Start the playback activity
                playbackIntent = VideoActivity.newIntent(getActivity(), movieId, url, title,
                        omniturePath, ModuleType.MOVIE_CARD_DETAIL);
                getActivity().startActivity(playbackIntent);
                break;

            case R.id.card_detail_watch_imagebutton:
                // Either request may be null: the login request needs a watch id, and the live
                // data needs a live airing.
                StreamLoginRequest streamLoginRequest = !TextUtils.isEmpty(watchId)
                        ? new StreamLoginRequest(movieTitle, watchId)
                        : null;
                // The live channel id is passed as its decimal string form.
                LiveStreamInfo liveStreamData = movieHelper.live
                        ? new LiveStreamInfo(movieTitle, Integer.toString(movieHelper.liveChannelId),
                        movieHelper.channelName, false) : null;

                // The host activity must be a SkyStreamingActivity for this cast to succeed.
                final StreamPresenter presenter = new StreamPresenter(
                        (SkyStreamingActivity) getActivity());
                presenter.setLogoLoader(omniturePath);
                presenter.setPosterLoader(ModuleType.MOVIE_CARD_DETAIL);
                presenter.startStream(streamLoginRequest, liveStreamData);
                break;
            // Any other view id is ignored.
            default :
                break;

        }
    }

    public void onCheckedChanged(View button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.card_detail_shortlist_checkbox:
                if (isChecked) {
                    // Adding and removing are tracked as separate events before the shared
                    // shortlist tracking call.
                    getComponent().trackShortlistAdded(movieTitle, omniturePath, ModuleType.MOVIE_CARD_DETAIL);
                } else {
                    getComponent().trackShortlistRemoved(movieTitle, omniturePath, ModuleType.MOVIE_CARD_DETAIL);
                }
                analyticsTracker.trackShortlist(isChecked, movieCode, movieTitle, genreName, categoryName, "details");
                // In category 1000, un-shortlisting sets result code 69 and finishes, so the
                // caller receives that code.
                if (categoryId == 1000L && !isChecked) {
                	getActivity().setResult(69);
                    getActivity().finish();
                }
                break;
            case R.id.card_detail_skyplus_checkbox:

                // The sending text shows before the record request starts.
                skyplusText.setText(getActivity().getString(R.string.sending));
                ((SkyRemoteRecordActivity) getActivity()).setRecordUrl(movieTitle);

                // The remote-record event is tracked only when startRemoteRecord returns non-null.
                if (RemoteRecordStarter.startRemoteRecord(movieId, getActivity()) != null) {
                    getComponent().trackRemoteRecord(movieTitle, omniturePath, ModuleType.MOVIE_CARD_DETAIL);
                }
                break;
            default :
                break;
        }

    }

    /**
     * Returns true when the movie is suppressed for the given login, and false when the login is
     * null.
     */
    @Override
    public boolean onRecordRequested(LoginDetails loginDetails) {
        final boolean result;

        if (loginDetails != null) {
            SuppressionListTask loadSuppressionListTask = new SuppressionListTask(getActivity(), movieId);

            // Check the Actor list
            try {
                // get() blocks the calling thread until the task finishes; from onResume that is
                // the main thread. On interruption or failure, actorNames is set to an empty
                // list.
                actorNames = loadSuppressionListTask.execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                actorNames = new ArrayList<String>();
            } catch (ExecutionException e) {
                e.printStackTrace();
                actorNames = new ArrayList<String>();
            }

            // In the category 1000 or 0 branch this manager is not consulted; each name goes
            // through isSuppressedFor, which builds its own.
            final StreamingApplication app = SkyApplication.getInstance();
            final ContentSuppressionManager suppressionManager =
                    new ContentSuppressionManager(new SecureStorage(app),
                            new SearchDao(app), new CategoryDao(app));

            if (categoryId == 1000L || categoryId == 0L) {
                // Suppressed only if every listed name is suppressed
                boolean isSuppressed = false;
                boolean isAllSuppressed = true;
                // Example: with names a and b where only a is suppressed, the result is false;
                // with both suppressed it is true; an empty list leaves isSuppressed false, so the
                // result is false.
                for (String actorName : actorNames) {
                    if (isSuppressedFor(loginDetails, actorName)) {
                        isSuppressed = true;
                    } else {
                        isAllSuppressed = false;
                    }
                }
                result = isAllSuppressed ? isSuppressed : false;
            } else {
                // Other categories are checked by category name with the session token.
                result = suppressionManager.isSuppressed(wayToWatch, categoryName,
                        loginDetails.sessionToken);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Builds a new suppression manager on each call and checks one actor name; a null login gives
     * false.
     */
    public boolean isSuppressedFor(LoginDetails loginDetails, String actorName) {
        final boolean result;

        if (loginDetails != null) {
            final StreamingApplication app = SkyApplication.getInstance();
            final ContentSuppressionManager suppressionManager =
                    new ContentSuppressionManager(new SecureStorage(app),
                            new SearchDao(app), new CategoryDao(app));

            result = suppressionManager.isSuppressed(wayToWatch, actorName,
                    loginDetails.sessionToken);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean supportsRemoteRecord() {
        // Always true for this fragment.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load initial data
        videosLoadTask = new LoadVideosTask(this);
        movieLoadTask = new LoadMovieTask(this);
        // An AsyncTask runs only once, so each resume creates and starts new instances.
        videosLoadTask.execute(movieId);
        movieLoadTask.execute(movieId);

        // Leave the page if the movie is suppressed for the logged in user.
        SkyApplication app = (SkyApplication) SkyApplication.getInstance();
        // finish() does not return early, so the receiver is still registered below and onPause
        // can unregister it. The suppression check blocks on its task.
        if (app.getLoginDetails() != null && app.getLoginDetails().hasSessionToken()
                && onRecordRequested(app.getLoginDetails())) {
            getActivity().finish();
        }

        // The four remote-record notifications are handled by remoteRecordReceiver.
        final IntentFilter filters = new IntentFilter();
        filters.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_STARTED");
        filters.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_COMPLETE");
        filters.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_CANCELLED");
        filters.addAction("com.welravel.skymovies.NOTIFICATION_REMOTE_RECORD_ERROR");
        getActivity().registerReceiver(remoteRecordReceiver, filters);

        // Reset any airing data
        movieHelper.load(movieId, wayToWatch);
        // Runs after the reload so visibility reflects the current airing status.
        updateWatchOptions();

        // Recheck skyplus requests
        SkyActivity activity = (SkyActivity) getActivity();
        // When the activity reports a pending record request, the checkbox is selected if the user
        // is signed in and it is not already selected.
        if (activity != null && activity.consumeRemoteRecordPending(true)) {
            if (!isSignedOut() && skyplusCheckbox != null && !skyplusCheckbox.isSelected()) {
                selectSkyplusIfAvailable();
            }
        }
    }

    /**
     * Cancels running tasks and unregisters any listeners as to not leak them.
     */
    @Override
    public void onPause() {
        super.onPause();
        // reviewLoadTask may never have been created, so it is null-checked before cancelling.
        if (reviewLoadTask != null && !reviewLoadTask.isCancelled()) {
            // Stop trying to load data
            reviewLoadTask.cancel(true);
        }
        // videosLoadTask and movieLoadTask are created in every onResume, so they are non-null
        // here; reviewLoadTask may still be null and is checked.
        if (!videosLoadTask.isCancelled()) {
            // Stop trying to load trailer data
            videosLoadTask.cancel(true);
        }
        // cancel(true) lets the running background work be interrupted.
        if (!movieLoadTask.isCancelled()) {
            // Stop trying to load movie reviews
            movieLoadTask.cancel(true);
        }
        // Matches the registration in every onResume, so registering and unregistering stay
        // paired.
        getActivity().unregisterReceiver(remoteRecordReceiver);
    }

    /**
     * One receiver instance is created with the fragment, so registration and unregistration use
     * the same object.
     */
    private BroadcastReceiver remoteRecordReceiver = new RecordStatusReceiver2(this);

    /**
     * Deletes any left over cursors to not leak memory.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Each cursor is closed and set to null; populateActors and populateDirectors check
        // movieCursor for null.
        if (movieCursor != null && !movieCursor.isClosed()) {
            movieCursor.close();
            movieCursor = null;
        }
        if (extraCursor != null && !extraCursor.isClosed()) {
            extraCursor.close();
            extraCursor = null;
        }
        // The adapters are notified after the cursors close so the pagers refresh.
        videoAdapter.notifyDataSetChanged();
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * Releases references to the adapters and any cursor to not leak any
     * memory.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the adapter's cursor and clears its items when the fragment leaves its activity.
        videoAdapter.setCursor(null);
        videoAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel any uncompleted tasks
        for (CancelableLoader loaderTask : loaderTasks) {
            loaderTask.cancel(true);
        }
    }

    /**
     * Collects actor and director tasks from each binding so onDestroy can cancel them.
     */
    List<CancelableLoader> loaderTasks = new ArrayList<CancelableLoader>();

    /**
     * Created in onCreateView; its exists, scheduled, live, liveChannelId and channelName values
     * drive the watch and record options.
     */
    private EventAiringStatus movieHelper;

    /**
     * Built in bindViews around the dog_container view.
     */
    private DogStatusCard adContainer;

    /**
     * Formats raw HTML content to improve readability.
     *
     * @param htmlTemplate an HTML template to which to inject the content
     * @param content the content string to be formatted
     * @return The formatted content as a Spanned
     */
    Spanned formatHtml(String htmlTemplate, String content) {
        // Starts empty, so an empty template with empty content yields an empty Spanned.
        String htmlString = "";

        // With a template, the content replaces %CONTENT%, e.g. "<p>%CONTENT%</p>" with "a\nb"
        // gives "<p>a<br/><br/>b</p>". Without one, "a\nb" becomes "a<br/><br/>b".
        if (!TextUtils.isEmpty(htmlTemplate)) {
            htmlString = htmlTemplate.replace("%CONTENT%", TextUtils.isEmpty(content)
                    ? "" : content.replace("\n", "<br/><br/>"));
        } else if (!TextUtils.isEmpty(content)) {
            htmlString = content.replace("\n", "<br/><br/>");
        }

        // Logs the raw content before formatting.
        Log.d(TAG, "HTML Content >> " + content);

        return Html.fromHtml(htmlString);
    }

    /**
     * Replaced on each onRecordRequested call with the task's result, or with an empty list when
     * the task fails or is interrupted.
     */
    private List<String> actorNames = null;

}
