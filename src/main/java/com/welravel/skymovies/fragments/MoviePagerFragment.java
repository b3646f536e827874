/*
 * Hosts a ViewPager of cards for a category or a search. The content is loaded by MovieLoadTask
 * into package-visible fields that the helper classes read and write directly. onCreateView wires
 * the adapter and page listener, shows any cursor already held and starts a load; loadMovies
 * cancels an earlier task first. On resume it registers the shortlist receiver and compares the
 * login details with those seen last time. A new session triggers the availability check, which
 * either shows the content-unavailable dialog or reloads; a logout reloads.
 */
package com.welravel.skymovies.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.activities.MovieActivity;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.contentsuppression.ContentSuppressionConfig;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.storage.SecureStorage;
import com.welravel.skymovies.tasks.SuppressionListTask;
import com.welravel.skymovies.utils.AnalyticsTracker;
import com.welravel.skymovies.views.asyncimgview.AsyncImageView;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class MoviePagerFragment extends BaseFragment implements IdMatcher, WatchListener, ShortlistListener, GridFragmentMarker {

    private static final String TAG = "MoviePagerFragment";
    /**
     * The fields from here down are shared with MovieLoadTask, MoviePagerAdapter and
     * MoviePageChangeListener, which use them without accessors.
     */
    int searchMode;
    long categoryId;
    Cursor movies;
    MoviePagerAdapter pagerAdapter;
    ViewPager pager;
    ViewGroup emptyContainer;
    GridLoadCallback loadingListener;
    GridItemCallback pageSelectionListener;
    /**
     * Index of the shown page. swapCursor and showCursor clamp it to the last row, and the load
     * task sets it when it finds currentMovieId.
     */
    int position;
    /**
     * -1 means no current movie. loadCurrentMovie sets it; matchesId and the load task's page
     * restore read it.
     */
    long currentMovieId = -1;
    String searchTerm, categoryName, genre, certificate;
    private MovieLoadTask loadTask;

    private ShortlistListener2 shortlistListener;

    private String currentMovieTitle = null;
    /**
     * Category where this movie is displayed
     */
    String categoryTitle = null;

    /**
     * Holds result of suppression list task
     */
    private List<String> shortlistedTitles = null;
    private BroadcastReceiver shortlistReceiver = new ShortlistUpdateReceiver(this);
    private AnalyticsTracker shortlistTracker;
    /**
     * Login details seen at the last onResume, compared by reference to detect a login or logout.
     */
    private LoginDetails streamingState = null;
    private boolean contentDialogShown = false;// if content has been unavailable at any point show a dialog and record it here

    public MoviePagerFragment() {
    }

    /**
     * searchMode stays 0 and searchTerm null, so the loader takes the category branch.
     */
    public static MoviePagerFragment newInstanceByCategory(long categoryId, final String categoryName,
                                                           final String genre, final String certificate) {
        MoviePagerFragment fragment = new MoviePagerFragment();

        fragment.categoryId = categoryId;
        fragment.categoryName = categoryName;
        fragment.genre = genre;
        fragment.certificate = certificate;
        return fragment;
    }

    /**
     * categoryId stays 0, which the loader treats as a search and titles "Search".
     */
    public static MoviePagerFragment newInstanceBySearch(String searchTerm, int searchMode,
                                                         final String genre, final String certificate) {
        MoviePagerFragment fragment = new MoviePagerFragment();
        fragment.searchTerm = searchTerm;
        fragment.searchMode = searchMode;
        fragment.genre = genre;
        fragment.certificate = certificate;
        return fragment;
    }

    /**
     * Clamps the position before showing, so 5 rows with position 7 show page 4.
     */
    private void showCursor(Cursor movies) {
        if (movies != null && movies.getCount() > 0) {
            if (position >= movies.getCount()) {
                position = movies.getCount() - 1;
            }
            pager.setVisibility(View.VISIBLE);
            pager.setCurrentItem(position);
            emptyContainer.setVisibility(View.GONE);
        } else {
            pager.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            TextView tv = (TextView) emptyContainer.findViewById(R.id.movie_grid_empty_category_msg);

            // Category 1000 gets the shortlist wording; every other category has its name (or, for
            // a search, the search term) formatted into the message.
            if (categoryId == 1000L) {
                tv.setText(getResources().getString(R.string.empty_shortlist_msg_string));
            } else {
                tv.setText(String.format(getResources().getString(R.string.empty_category_msg_string),
                        categoryName != null ? categoryName : (searchTerm != null ? searchTerm : "")));
            }
        }
    }

    /**
     * Show the content suppression dialog
     */
    private void showContentUnavailableDialog() {

        // The handler receives message 1 from the positive button and message 2 from the negative
        // button.
        BaseMessageHandler handler = new ContentUnavailableHandler(this);

        // Set before showing, so later resumes with a new session skip the check.
        contentDialogShown = true;

        StreamingApplication app = SkyApplication.getInstance();
        ContentSuppressionConfig config = new ContentSuppressionManager(new SecureStorage(app),
                new SearchDao(app), new CategoryDao(app)).getConfig();
        ((SkyApplication) getActivity().getApplicationContext())
                .logEvent("warn", config.getDialogMessage());
        AlertDialogBuilder b = new AlertDialogBuilder();
        b.setTitle(config.getDialogTitle());
        b.setMessage(config.getDialogMessage());
        b.setPositiveMessage(handler.obtainMessage(1));
        b.setNegativeMessage(handler.obtainMessage(2));

        AlertDialogFragment f = b.create();
        // The dialog cannot be dismissed without a button, which guarantees the handler runs.
        f.setCancelable(false);
        f.show(getFragmentManager(), "contentUnavailableDialog");
    }

    /**
     * Reload the movies after the login state has changed
     */
    private void onContentUnavailable() {

        MovieActivity activity = (MovieActivity) getActivity();

        // A detached fragment has no activity, and then nothing is reloaded.
        if (activity != null) {
            activity.refreshMovieAdapter();
            loadMovies();
        }
    }

    /**
     * Read the movie of the current page and its suppression list
     */
    final void loadCurrentMovie() {
        // The adapter builds a new page fragment, not the one on screen, and moves its cursor. The
        // class test passes for a MovieCardFragment and fails for an article page.
        Fragment f = pagerAdapter.getItem(position);
        if (f != null && f.getClass().isAssignableFrom(MovieCardFragment.class)) {
            MovieCardFragment movie = (MovieCardFragment) f;
            currentMovieId = movie.getMovieId();
            // The card's getWayToWatch value is what the suppression checks below receive as the
            // movie title.
            currentMovieTitle = movie.getWayToWatch();
            SuppressionListTask task = new SuppressionListTask(getActivity(), currentMovieId);

            try {
                // get() blocks the calling thread until the task completes. On interruption or
                // failure, shortlistedTitles keeps its previous value.
                shortlistedTitles = task.execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            currentMovieId = -1;
            currentMovieTitle = null;
            shortlistedTitles = null;
        }
    }

    public void setPosition(int p) {
        position = p;
    }

    @Override
    public void onWatchSelected(long movieId, String id, String way_to_watch) {
        if (shortlistListener != null) {
            shortlistListener.onShortlistChanged(movieId, id, way_to_watch);
        }
    }

    @Override
    public void onShortlistChanged(long movieId, String externalId, String title,
                                   boolean shortlisted) {
        Log.d(TAG, "Shortlisting " + title);
        if (shortlisted) {
            getComponent().trackShortlistAdded(externalId, ModuleType.GUIDE, ModuleType.MOVIE_CARD);
        } else {
            getComponent().trackShortlistRemoved(externalId, ModuleType.GUIDE, ModuleType.MOVIE_CARD);
        }
        shortlistTracker.trackShortlist(shortlisted, title, externalId, genre, null, "card");
    }

    public void setLoadingListener(GridLoadCallback listener) {
        this.loadingListener = listener;
    }

    public void setPageSelectionListener(GridItemCallback listener) {
        this.pageSelectionListener = listener;
    }

    public void setShortlistListener(ShortlistListener2 listener) {
        this.shortlistListener = listener;
    }

    // IdMatcher
    @Override
    public boolean matchesId(long id) {
        return id == currentMovieId;
    }

    /**
     * Whether this content should be displayed or suppressed
     *
     * @param loginDetails the current login details, may be null
     * @return false if user has no session token, otherwise the result of the suppression
     * check for the current movie in this category
     */
    @Override
    public boolean onRecordRequested(LoginDetails loginDetails) {
        // onResume uses the result to choose between the dialog and a silent reload.
        boolean available = false;

        if (loginDetails != null && loginDetails.hasSessionToken()) {
            if (currentMovieTitle == null || shortlistedTitles == null) {
                loadCurrentMovie();
            }
            StreamingApplication app = SkyApplication.getInstance();
            ContentSuppressionManager manager = new ContentSuppressionManager(new SecureStorage(app),
                    new SearchDao(app), new CategoryDao(app));

            // In "Search" or "My Shortlist", every stored title must pass isAllowed and at least
            // one must exist. For example, [A, B] both allowed gives true, one refused gives
            // false, and an empty list gives false.
            if (categoryTitle != null && (categoryTitle.equalsIgnoreCase("Search")
                    || categoryTitle.equalsIgnoreCase("My Shortlist"))) {
                if (shortlistedTitles != null) {
                    boolean allArePremium = true;
                    boolean anyArePremium = false;
                    // only available if every entry of the list is allowed
                    for (String title : shortlistedTitles) {
                        if (isAllowed(loginDetails, title)) {
                            anyArePremium = true;
                        } else {
                            allArePremium = false;
                        }
                    }
                    if (allArePremium) {
                        available = anyArePremium;
                    }
                }
            } else {
                String sessionToken = loginDetails.sessionToken;
                // In any other category, the manager's answer for the current movie and category
                // is returned as is.
                available = manager.isSuppressed(currentMovieTitle, categoryTitle, sessionToken);
            }
        }

        return available;
    }

    /**
     * Whether this title may be accessed from current category by logged-in user
     *
     * @param title The display name of the category to check
     * @return false if user has no login details, otherwise the result of the suppression check
     */
    public boolean isAllowed(LoginDetails details, String title) {
        // The check uses the supplied category name with the current movie; only a missing movie
        // title triggers a reload.
        boolean allow = false;
        if (details != null) {
            if (currentMovieTitle == null) {
                loadCurrentMovie();
            }

            StreamingApplication app = SkyApplication.getInstance();
            ContentSuppressionManager manager = new ContentSuppressionManager(new SecureStorage(app),
                    new SearchDao(app), new CategoryDao(app));
            allow = manager.isSuppressed(currentMovieTitle, title, details.sessionToken);
        }
        return allow;
    }

    @Override
    public boolean supportsRemoteRecord() {
        return true;
    }

    public void loadMovies() {

        Log.i(TAG, "Loading movies");
        // Interrupts any earlier run. Its cursor is then closed by the task's own cancellation
        // path.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            loadTask = new MovieLoadTask(this, activity);
            loadTask.execute();
        }
    }

    // Fragment lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the child fragment manager because the card pages are nested inside this fragment.
        pagerAdapter = new MoviePagerAdapter(this, getChildFragmentManager(), this);
        shortlistTracker = new AnalyticsTracker(getActivity(), null);
        // Takes the login snapshot here, so the first onResume compares against the state at
        // creation.
        streamingState = ((SkyApplication) SkyApplication.getInstance()).getLoginDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_card_image, null);

        pager = (ViewPager) v
                .findViewById(R.id.card_image_fragment_view_pager);
        pager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        pager.setOnPageChangeListener(new MoviePageChangeListener(this));
        emptyContainer = (ViewGroup) v.findViewById(R.id.movie_grid_empty_category_container);
        // Shows any cursor kept from an earlier view straight away; loadMovies then replaces it.
        showCursor(movies);
        loadMovies();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (movies != null) {
            movies.close();
            movies = null;
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // The image executor is static and shared, so this affects all AsyncImageViews.
        AsyncImageView.resetExecutor();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        getActivity().unregisterReceiver(shortlistReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(shortlistReceiver,
                new IntentFilter("com.welravel.skymovies.ACTION_SHORTLIST_UPDATED"));

        SkyApplication app = (SkyApplication) SkyApplication.getInstance();
        LoginDetails current = app.getLoginDetails();

        if (current != streamingState) {
            // Once the dialog has been shown, a new session no longer triggers this check.
            if (app.getLoginDetails() != null && app.getLoginDetails().hasSessionToken() && !contentDialogShown) {
                // just logged in, user hasn't been shown a dialog yet
                // show dialog

                if (onRecordRequested(current)) {
                    showContentUnavailableDialog();
                } else {
                    // restricted content, no message
                    onContentUnavailable();
                }
            } else if (streamingState != null && streamingState.hasSessionToken() && current == null) {
                // just logged out, reload the content
                onContentUnavailable();
            }
        }
        // The snapshot is refreshed on every resume, whichever branch ran.
        streamingState = current;
    }
}
