/*
 * Runs the app's main movie screen. The categories in `movieAdapter` fill the action bar's list
 * navigation and decide which `MovieGridFragment` goes into `R.id.fragment_container`. A grid
 * click swaps in a `MoviePagerFragment`, and the TV guide, now/next, channel listing and detail
 * fragments replace the same container under fixed tags and back stack names. `onCreate` turns any
 * VIEW URI into `searchMode`/`searchTerm`, then starts `MovieLoadTask` or `MovieSearchTask`;
 * intents from the static factories reach `showDeepLinkTarget`, or come back through
 * `onNewIntent`, which restarts the activity. Callbacks from the guide, listing, grid and pager
 * fragments become fragment transactions, `StreamPresenter` playback and analytics calls. Static
 * flags (`created`, `spsLoaded`, `pendingSuppressionCheck`, `refreshPending`) are shared by every
 * instance, and a receiver registered in `onResume` and unregistered in `onPause` hears search,
 * category and genre broadcasts.
 */
package com.welravel.skymovies.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.welravel.android.skyplus.component.tvguide.TvGuideFragment;
import com.welravel.android.skyplus.component.tvguide.TvGuideListener;
import com.welravel.android.skyplus.component.tvguide.channeldaylisting.ChannelDayListingFragment;
import com.welravel.android.skyplus.component.tvguide.channeldaylisting.ListingCallback;
import com.welravel.android.skyplus.component.tvguide.nownext.NowNextCallback;
import com.welravel.android.skyplus.component.tvguide.nownext.NowNextFragment;
import com.welravel.android.skyplus.shared.items.EventDetailItem;
import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.R;
import com.welravel.skymovies.SkyApplication;
import com.welravel.skymovies.SkyStreamingActivity;
import com.welravel.skymovies.adapters.CategoryCursorAdapter;
import com.welravel.skymovies.adapters.MovieCursorAdapter;
import com.welravel.skymovies.analytics.ModuleType;
import com.welravel.skymovies.analytics.MovieTracker;
import com.welravel.skymovies.config.SkyMoviesConfigModel;
import com.welravel.skymovies.contentsuppression.ContentSuppressionConfig;
import com.welravel.skymovies.contentsuppression.ContentSuppressionManager;
import com.welravel.skymovies.data.SearchDao;
import com.welravel.skymovies.fragments.EventDetailFragment;
import com.welravel.skymovies.fragments.GridItemCallback;
import com.welravel.skymovies.fragments.GridLoadCallback;
import com.welravel.skymovies.fragments.MovieCardFragment;
import com.welravel.skymovies.fragments.MovieGridFragment;
import com.welravel.skymovies.fragments.MoviePagerFragment;
import com.welravel.skymovies.fragments.ShortlistListener2;
import com.welravel.skymovies.media.loginstreaming.StreamingApplication;
import com.welravel.skymovies.media.loginstreaming.model2.LoginDetails;
import com.welravel.skymovies.media.loginstreaming.model.LiveStreamInfo;
import com.welravel.skymovies.media.auth.token.SpsIdentityProvider;
import com.welravel.skymovies.model.AiringDao;
import com.welravel.skymovies.model.CategoryDao;
import com.welravel.skymovies.model.MovieRepository;
import com.welravel.skymovies.modelhelper.StreamPresenter;
import com.welravel.skymovies.notifications.PushNotificationDialogFragment;
import com.welravel.skymovies.spslibrary.SpsLibrary2;
import com.welravel.skymovies.storage.SecureStorage;
import com.welravel.skymovies.utils.AnalyticsTracker;
import com.welravel.skymovies.utils.topnav.GenreFilterBar;
import com.welravel.skymovies.utils.topnav.TopNavBinder;

import java.util.Locale;

public class MovieActivity extends SkyStreamingActivity implements OnBackStackChangedListener,
    ActionBar.OnNavigationListener,
    ListingCallback,
    TvGuideListener,
    NowNextCallback,
    GridLoadCallback,
    GridItemCallback,
    ShortlistListener2
{
  static final String TAG = MovieActivity.class.getSimpleName();

  /**
   * True from a normal `onCreate` (not the force-update or close path, which finishes at once)
   * until `onDestroy`; static, so it covers whichever instance last ran those methods.
   */
  private static boolean created = false;
  /**
   * Set by `initSps` and never cleared here, so only the first `onResume` after class load runs
   * SPS initialisation.
   */
  private static boolean spsLoaded;
  /**
   * Raised through `setPendingSuppressionCheck` and cleared by `onResumed`, `onGuideReady` and
   * `onResumeRefresh` after `resumePendingAction`; `onResume` runs `applySuppressionCheck` only
   * while it is set and `categoryId` is 2000.
   */
  private static boolean pendingSuppressionCheck = false;
  /**
   * Set when a shortlist, category or genre change asks the movie grid to reload on its next
   * resume; the grid's load clears it.
   */
  private static boolean refreshPending = false;

  /**
   * Category list behind the action bar's list navigation, so a navigation index is also a
   * position in this adapter; deep links and the logged-out channel path build their grid from its
   * item 0.
   */
  MovieCursorAdapter movieAdapter;
  /**
   * Genre adapter handed to `topNav` in `onCreate`; its item 0 title is the default genre title
   * used by deep links, search pagers and shortlist tracking.
   */
  CategoryCursorAdapter categoryAdapter;

  /**
   * Search state parsed from a VIEW URI in `onCreate`: -1 means no search, 1 is "movies", 2
   * "actor", 3 "director", 4 "movie". Modes 1 and 4 show no subtitle and never open the pager from
   * a grid click.
   */
  String searchTerm;
  int searchMode;
  /**
   * Index of the last clicked grid item, handed to the pager as its start page; `onCreate` sets it
   * to 1.
   */
  int pagePosition;
  GenreFilterBar topNav;
  private MovieSearchTask loadTask;
  /**
   * Item total from the last `onItemsLoaded`, used for the "n of total" counter when a grid item
   * is clicked.
   */
  private int pageCount;
  /**
   * -1 until `showTvGuideTab` sets 2000 or a saved state restores 2000; written to the saved state
   * so a restored activity can reopen the TV guide.
   */
  long categoryId = -1;
  /**
   * Lets the first `onNavigationItemSelected` after callbacks are (re)bound only arm the flag;
   * every later selection broadcasts a category change and resets the top nav filters.
   */
  private boolean categoryChangePending = false;

  /**
   * Registered in `onResume` and unregistered in `onPause`, so broadcasts reach it only while the
   * activity is in the foreground.
   */
  private BroadcastReceiver receiver = new MovieActivityReceiver(this);

  /**
   * Runs `handleBack` only for its side effects (subtitle reset, TV guide removal, certificate
   * filter collapse) and ignores its result. It then pops one back stack entry if a card, channel
   * listing or TV guide fragment is found.
   */
  private void clearBackStack()
  {
    handleBack();
    Fragment cardFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_CARD_IMAGE_TAG");
    Fragment listingFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_CHANNEL_LISTING_TAG");
    Fragment tvGuideFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TV_GUIDE_TAG");
    if (cardFragment != null || listingFragment != null || tvGuideFragment != null)
    {
      getSupportFragmentManager().popBackStack();
    }
  }

  /**
   * Performs back navigation.
   * 
   * @return true if the fragment manager is left to handle the back operation, false if the top nav has consumed it.
   */
  private boolean handleBack()
  {
    boolean delegateBack = true;

    Fragment cardFrag = getSupportFragmentManager().findFragmentByTag("FRAGMENT_CARD_IMAGE_TAG");
    Fragment tvGuideFrag = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TV_GUIDE_TAG");
    getSupportFragmentManager().findFragmentByTag("FRAGMENT_NOW_NEXT_TAG");
    // Leaving a card restores the search term as subtitle only for actor and director searches
    // (modes 2 and 3); categories and modes 1 and 4 get no subtitle.
    if (cardFrag != null)
    {
      if (searchTerm != null && (searchMode != 1 && searchMode != 4))
      {
        topNav.setSubtitle(searchTerm, false);
      }
      else
      {
        topNav.showSubtitle((String)null);
      }
    }
    // Removed directly because `showTvGuide(false)` can add the guide without a back stack entry,
    // which a pop would not undo.
    if (tvGuideFrag != null)
    {
      FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
      tx.remove(tvGuideFrag);
      tx.commit();
    }

    // When the grid is on top and `topNav.isBarHidden()` returns true, back only collapses the
    // certificate filter and is consumed; any other case falls through to the fragment manager.
    Fragment topFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    boolean navVisible = topNav.isBarHidden();
    boolean exitingGridPage = topFrag instanceof MovieGridFragment && navVisible;
    if (exitingGridPage)
    {
      topNav.collapseCertificateFilter();
      delegateBack = false;
    }

    return delegateBack;
  }

  /**
   * SINGLE_TOP with CLEAR_TOP hands the intent to a running instance through `onNewIntent`, which
   * sees `deep_link` and restarts the activity so `onCreate` can route it.
   */
  public static Intent newDeepLinkIntent(Context context)
  {
    Intent intent = new Intent(context, MovieActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("deep_link", true);
    return intent;
  }

  /**
   * `external_id` is read back by `handleMovieDeepLink` once `showDeepLinkTarget` matches this
   * action.
   */
  public static Intent newMovieIntent(Context context, String externalId)
  {
    Intent intent = new Intent(context, MovieActivity.class);
    intent.setAction("com.futureplatforms.sky.movies.ACTION_SHOW_MOVIE");
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("deep_link", true);
    intent.putExtra("external_id", externalId);
    return intent;
  }

  /**
   * Builds the stream from the channel id (first and third fields) and the position as text
   * (second field), then plays it with the logo loader for the given module.
   */
  private void startChannelStream(int position, String channelId, ModuleType moduleType)
  {
    LiveStreamInfo streamInfo = new LiveStreamInfo(channelId, Integer.toString(position), channelId, false, "CHANNEL_LOGO");
    StreamPresenter streamPresenter = new StreamPresenter(this);
    streamPresenter.setLogoLoader(moduleType);
    streamPresenter.playOnDemand(streamInfo);
  }

  /**
   * The category id comes from the currently selected navigation item, not from any argument.
   * Request code 1002 is matched in `onActivityResult` to reload the pager.
   */
  final void openCardDetail(long tabId, String tabTitle, String certFilterTitle, ModuleType originType)
  {
    int selectedIndex = getSupportActionBar().getSelectedNavigationIndex();
    long categoryId = movieAdapter.getItemId(selectedIndex);
    Intent intent = CardDetailActivity.createIntent(this, tabId, categoryId, tabTitle, certFilterTitle, originType);
    startActivityForResult(intent, 1002);
  }

  /**
   * The `starred` flag alone chooses between the shortlist added and removed events; the stats
   * call then gets the genre title of `categoryAdapter` item 0 and the source label "card".
   */
  final void trackMovieCardSelection(long categoryId, String categoryTitle, String certFilterTitle, boolean starred, ModuleType originType)
  {
    String certFilterCode = null;
    if (starred)
    {
      getAppComponent().trackShortlistAdded(categoryTitle, originType, ModuleType.MOVIE_CARD);
    }
    else
    {
      getAppComponent().trackShortlistRemoved(categoryTitle, originType, ModuleType.MOVIE_CARD);
    }

    // send stats
    AnalyticsTracker t = new AnalyticsTracker(this, null);
    t.trackShortlist(starred, certFilterTitle, categoryTitle, categoryAdapter.getTitle(0), certFilterCode, "card");
  }

  /**
   * A lookup result of -1 means no movie matches the event and channel, so a plain event detail is
   * shown instead of a movie card. Both kinds go under the `FRAGMENT_MOVIE_CARD_TAG` tag and back
   * stack name, which `onCreate` pops on restore.
   */
  private void showEventDetail(EventDetailItem event, ModuleType originType)
  {
    BaseFragment detailFrag;
    AiringDao airingDao = new AiringDao(this);
    long airingMovieId = airingDao.getMovieIdByAiringAndChannel(event.eventId, event.channelId);
    if (airingMovieId != -1)
    {
      MovieCardFragment cardFrag = MovieCardFragment.newInstance(null, airingMovieId, null, categoryId, originType);
      detailFrag = cardFrag;
      // Only the movie card gets watch and shortlist listeners, carrying the origin module for
      // tracking.
      cardFrag.setPageListener(new MovieWatchListener(this, originType));
      cardFrag.setShortlistListener(new MovieShortlistListener(this, originType));
    }
    else
    {
      detailFrag = EventDetailFragment.newInstance(event, originType);
    }
    FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
    tx.replace(R.id.fragment_container, detailFrag, "FRAGMENT_MOVIE_CARD_TAG").addToBackStack("FRAGMENT_MOVIE_CARD_TAG")
        .commit();
  }

  /**
   * The action is matched in `showDeepLinkTarget` and also swapped in by `onCreate` when a saved
   * state held the TV guide tab.
   */
  public static Intent newTvGuideIntent(Context context)
  {
    Intent intent = new Intent(context, MovieActivity.class);
    intent.setAction("com.futureplatforms.sky.movies.ACTION_TV_GUIDE");
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("deep_link", true);
    return intent;
  }

  /**
   * `channel_id` is looked up by `handleLinearChannel` to find the service key that is played.
   */
  public static Intent newLinearChannelIntent(Context context, String channelId)
  {
    Intent intent = new Intent(context, MovieActivity.class);
    intent.setAction("com.futureplatforms.sky.movies.ACTION_LINEAR_CHANNEL");
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("deep_link", true);
    intent.putExtra("channel_id", channelId);
    return intent;
  }

  /**
   * Static, so any component can request a suppression check that the next `onResume` with the TV
   * guide tab selected will run.
   */
  public static void setPendingSuppressionCheck(boolean val)
  {
    MovieActivity.pendingSuppressionCheck = val;
  }

  /**
   * `handleForceUpdate` returns true for this extra, so `onCreate` or `onNewIntent` finishes the
   * activity without opening the store.
   */
  public static Intent newCloseApplicationIntent(Context context)
  {
    Intent intent = new Intent(context, MovieActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("close_application", true);
    return intent;
  }

  /**
   * With `backStackOnly`, the TV guide entry and everything above it are popped, revealing the
   * screen below; otherwise the grid is hidden and now/next replaces the container with no back
   * stack entry. The container of `topNav` is hidden in both cases.
   */
  private void showNowNext(boolean backStackOnly)
  {
    topNav.setContainerVisibility(View.GONE);
    if (backStackOnly)
    {
      getSupportFragmentManager().popBackStack("FRAGMENT_TV_GUIDE_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    else
    {
      // hide the movie grid fragment while the now/next guide is shown
      MovieGridFragment gridFrag = (MovieGridFragment)getSupportFragmentManager().findFragmentByTag("FRAGMENT_MOVIE_GRID_TAG");
      if (gridFrag != null)
      {
        getSupportFragmentManager().beginTransaction().hide(gridFrag).commit();
        // Applies the hide at once, before the replace is queued, so the grid is already hidden
        // when now/next goes in.
        getSupportFragmentManager().executePendingTransactions();
      }

      NowNextFragment nowNext = NowNextFragment.newInstance();
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, nowNext, "FRAGMENT_NOW_NEXT_TAG").commit();
    }

    getAppComponent().trackNowNext();
  }

  /**
   * `force_update` is checked first, so an intent with both extras opens the store search. Either
   * extra returns true and the caller finishes the activity.
   */
  private boolean handleForceUpdate(Intent intent)
  {
    boolean finished = false;

    if (intent.getBooleanExtra("force_update", false))
    {
      Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:WelraVel"));
      startActivity(playStore);
      finished = true;
    }
    else if (intent.getBooleanExtra("close_application", false))
    {
      finished = true;
    }

    return finished;
  }

  public static Intent newForceUpdateIntent(Context context)
  {
    Intent intent = new Intent(context, MovieActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("force_update", true);
    return intent;
  }

  /**
   * Reads the titles and id of item 0 before branching, so both adapters must already hold data.
   * TV guide and linear channel actions build their own screens; any other action puts up the item
   * 0 grid, and the show-movie action then opens the movie over it.
   */
  void showDeepLinkTarget(Intent intent)
  {
    long allMoviesId = movieAdapter.getItemId(0);
    String allMoviesTitle = movieAdapter.getTitle(0);
    String allGenresTitle = categoryAdapter.getTitle(0);
    String allCertsTitle = topNav.getCurrentCertificate();
    if ("com.futureplatforms.sky.movies.ACTION_TV_GUIDE".equals(intent.getAction()))
    {
      showTvGuideTab();
    }
    else if ("com.futureplatforms.sky.movies.ACTION_LINEAR_CHANNEL".equals(intent.getAction()))
    {
      handleLinearChannel(intent);
    }
    else
    {
      // put up the movies grid so back navigation returns to it
      MovieGridFragment gridFrag = MovieGridFragment.newInstanceForCategory(allMoviesId, allMoviesTitle, allGenresTitle, allCertsTitle);
      gridFrag.setGridListener(this);
      // `commitAllowingStateLoss` lets the grid go in even if the state was already saved, instead
      // of throwing.
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, gridFrag, "FRAGMENT_MOVIE_GRID_TAG").commitAllowingStateLoss();

      if ("com.futureplatforms.sky.movies.ACTION_SHOW_MOVIE".equals(intent.getAction()))
      {
        handleMovieDeepLink(intent);
      }
    }
  }

  /**
   * `onGridClick` passes true, so back returns to now/next; `onConfigurationChanged` passes false
   * because it rebuilds a guide that is already on screen.
   */
  void showTvGuide(boolean withBackStack)
  {
    topNav.setContainerVisibility(View.GONE);
    TvGuideFragment tvGuide = TvGuideFragment.newInstance();
    FragmentTransaction tx = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, tvGuide, "FRAGMENT_TV_GUIDE_TAG");
    if (withBackStack)
    {
      tx.addToBackStack("FRAGMENT_TV_GUIDE_TAG");
    }
    tx.commitAllowingStateLoss();

    getAppComponent().trackTvGrid();
  }

  /**
   * Login decides only the background screen (TV guide tab, or the item 0 grid). Playback is
   * attempted either way once the channel id resolves to a service key.
   */
  private void handleLinearChannel(Intent intent)
  {
    SkyApplication skyApplication = (SkyApplication)SkyApplication.getInstance();
    boolean deviceLoggedIn = (skyApplication.getLoginDetails() != null);
    if (deviceLoggedIn)
    {
      showTvGuideTab();
    }
    else
    {
      // put up the movies grid so the user can navigate back to it
      MovieGridFragment gridFrag = MovieGridFragment.newInstanceForCategory(movieAdapter.getItemId(0), movieAdapter.getTitle(0), categoryAdapter.getTitle(0),
          topNav.getCurrentCertificate());
      gridFrag.setGridListener(this);
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, gridFrag, "FRAGMENT_MOVIE_GRID_TAG").commit();
    }

    // start playback of the indicated channel
    AiringDao airingDao = new AiringDao(this);
    String channelId = intent.getStringExtra("channel_id");
    String channelServiceKey = airingDao.findServiceKey(channelId);
    // A channel id with no matching service key logs a warning and shows a not-found dialog
    // instead of playing.
    if (channelServiceKey != null)
    {
      LiveStreamInfo streamInfo = new LiveStreamInfo(channelServiceKey, channelId, channelServiceKey, false, "CHANNEL_LOGO");
      StreamPresenter streamPresenter = new StreamPresenter(this);
      streamPresenter.setLogoLoader(ModuleType.TV_GUIDE);
      streamPresenter.playOnDemand(streamInfo);

      MovieTracker tracker = new MovieTracker(this);
      tracker.trackChannelDeepLink(channelServiceKey);
    }
    else
    {
      ((SkyApplication)this.getApplicationContext()).logEvent("warn", getResources().getString(R.string.deeplink_channel_not_found));
      new AlertDialog.Builder(this).setTitle(R.string.deeplink_channel_not_found_title).setMessage(R.string.deeplink_channel_not_found)
          .setPositiveButton(android.R.string.ok, null).show();
    }
  }

  private void handleMovieDeepLink(Intent intent)
  {
    String externalId = intent.getStringExtra("external_id");

    MovieRepository movieRepository = new MovieRepository(this);
    boolean result = movieRepository.movieExists(externalId);

    if (result)
    {
      // Stays false, and so opens the movie, unless the authenticated query below returns zero
      // rows.
      boolean movieSuppressed = false;

      StreamingApplication streamingApplication = SkyApplication.getInstance();
      SecureStorage contentSuppressionSecureStorage = new SecureStorage(streamingApplication);
      SearchDao contentSuppressionSearchDao = new SearchDao(streamingApplication);
      CategoryDao contentSuppressionCategoryDao = new CategoryDao(streamingApplication);
      ContentSuppressionManager contentSuppressionManager = new ContentSuppressionManager(
          contentSuppressionSecureStorage, contentSuppressionSearchDao, contentSuppressionCategoryDao);
      ContentSuppressionConfig contentSuppressionConfig = contentSuppressionManager.getConfig();
      LoginDetails loginDetails = ((SkyApplication)SkyApplication.getInstance()).getLoginDetails();
      Cursor movieCursor = movieRepository.getMovieDetailsByExternalId(externalId);
      String movieTitle = "";

      // Suppression is only decided for an authenticated login with a cursor. Otherwise the movie
      // opens with an empty title for tracking. movieExists was true, so zero rows here means the
      // query filtered the movie out.
      if (movieCursor != null && loginDetails != null && loginDetails.hasSessionToken())
      {
        if (movieCursor.getCount() == 0)
        {
          movieSuppressed = true;
        }
        else
        {
          movieCursor.moveToFirst();
          movieTitle = movieCursor.getString(movieCursor.getColumnIndex("title"));
        }
      }
      // The cursor is closed whether or not it was read.
      if (movieCursor != null)
      {
        movieCursor.close();
      }

      if (!movieSuppressed)
      {// open the movie
        // If this VIEW intent resolves to this activity, `onCreate` reads host "movie" as search
        // mode 4 and the external id as the search term; for example, `movie/abc123` gives term
        // "abc123".
        Intent movieIntent = new Intent(Intent.ACTION_VIEW);
        movieIntent.setData(Uri.parse("com.welravel.skymovies://movie/" + externalId));

        MovieTracker movieTracker = new MovieTracker(this);
        movieTracker.trackMovieDeepLink(movieTitle);

        startActivity(movieIntent);
      }
      else
      {// show content suppression dialog
        ((SkyApplication)this.getApplicationContext()).logEvent("warn", contentSuppressionConfig.getDialogMessage());
        new AlertDialog.Builder(this)
            .setTitle(contentSuppressionConfig.getDialogTitle())
            .setMessage(contentSuppressionConfig.getDialogMessage())
            .setPositiveButton(R.string.help,
                new PartnerHelpClickListener(this, this))
            .setNegativeButton(android.R.string.ok, null).show();
      }
    }
    else
    {
      ((SkyApplication)this.getApplicationContext()).logEvent("warn", getResources().getString(R.string.deeplink_movie_not_found));
      new AlertDialog.Builder(this).setTitle(R.string.deeplink_movie_not_found_title).setMessage(R.string.deeplink_movie_not_found)
          .setPositiveButton(android.R.string.ok, null).show();
    }
  }

  public static boolean isPendingSuppressionCheck()
  {
    return pendingSuppressionCheck;
  }

  /**
   * Reloads the default search cursor into the category adapter; with no adapter the fresh cursor
   * is closed here so it does not stay open.
   */
  public final void refreshMovieAdapter()
  {
    SearchDao searchDao = new SearchDao(this);
    Cursor results = searchDao.queryDefault();
    if (movieAdapter != null)
    {
      movieAdapter.setCursor(results);
    }
    else
    {
      results.close();
    }
  }

  /**
   * 2000 is the category id that marks the TV guide tab. `onSaveInstanceState` stores it,
   * `onCreate` restores it, and `onResume` runs the suppression check only while it is set. The
   * action bar is then moved to the list position holding that id.
   */
  private void showTvGuideTab()
  {
    categoryId = 2000L;
    showNowNext(false);
    getSupportActionBar().setSelectedNavigationItem(movieAdapter.getPositionForId(2000L));
  }

  /**
   * A search with a term builds a search grid; for that grid the selected genre's name is passed
   * in the rating slot. Otherwise the grid follows the selected navigation item and the current
   * genre and certificate. Either way this activity becomes the grid listener.
   */
  final MovieGridFragment createMovieGrid()
  {
    MovieGridFragment gridFrag = null;

    if (searchMode != -1 && searchTerm != null)
    {
      String rating = topNav.getSelectedGenre().getName();
      String certFilter = topNav.getCurrentCertificate();
      gridFrag = MovieGridFragment.newInstanceForSearch(searchTerm, searchMode, rating, certFilter);
    }
    else
    {
      int itemPosition = getSupportActionBar().getSelectedNavigationIndex();
      gridFrag = MovieGridFragment.newInstanceForCategory(movieAdapter.getItemId(itemPosition), movieAdapter.getTitle(itemPosition), topNav.getSelectedGenre().getName(),
          topNav.getCurrentCertificate());
    }
    gridFrag.setGridListener(this);

    return gridFrag;
  }

  /**
   * Reads the SPS settings from the application's config model and passes this activity and the
   * application into `SpsLibrary2` initialisation.
   */
  private void initSps()
  {
    SkyMoviesConfigModel configModel = ((SkyApplication)SkyApplication.getInstance()).getConfigManager().getConfig();
    SpsIdentityProvider idProvider = SpsIdentityProvider.getInstance();
    SpsLibrary2.initialize(idProvider, SpsLibrary2.getStreamingManager(), this, (SkyApplication)this.getApplicationContext(), configModel.spsConfig, null);
    spsLoaded = true;
  }

  private void showPushDialog()
  {
    // Not cancelable, so the dialog must be closed from its own buttons. It is shown through the
    // framework fragment manager, not the support one.
    PushNotificationDialogFragment pushDialog = new PushNotificationDialogFragment();
    pushDialog.setCancelable(false);
    pushDialog.show(getFragmentManager(), PushNotificationDialogFragment.class.getSimpleName());
  }

  private boolean isFirstRun()
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // First run means the `first_run` key is absent from default preferences; nothing here writes
    // it.
    return !prefs.contains("first_run");
  }

  private void setupActionBar()
  {
    // `topNav` must exist before `onCreate` calls `setGenreAdapter` and before any callback uses
    // it.
    topNav = TopNavBinder.create(this);

    final ActionBar actionBar = getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    // Binding the category adapter makes list navigation call `onNavigationItemSelected` with this
    // activity as listener.
    actionBar.setListNavigationCallbacks(movieAdapter, this);
    getSupportFragmentManager().addOnBackStackChangedListener(this);
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayShowCustomEnabled(false);
    actionBar.setDisplayUseLogoEnabled(true);
  }

  @Override
  public void onItemsLoaded(int position, int pageCount)
  {
    // For example, position 3 with 10 items shows "4 of 10", while position 10 with 10 stays "10
    // of 10" because the increment only runs while below the total. An empty result pops the top
    // entry at once and shows 0 of 0.
    this.pageCount = pageCount;
    if (pageCount == 0)
    {
      getSupportFragmentManager().popBackStackImmediate();
      topNav.setMovieCount(0, 0);
    }

    int gridCount = position;
    if (gridCount < pageCount)
    {
      gridCount++;
    }

    topNav.setMovieCount(gridCount, pageCount);

    // a single search result goes directly to the movie card
    if (searchTerm != null && searchMode != -1 && pageCount == 1)
    {
      Fragment cardFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_CARD_IMAGE_TAG");
      if (cardFragment == null)
      {
        MoviePagerFragment frag = MoviePagerFragment.newInstanceBySearch(searchTerm, searchMode, null, null);
        frag.setLoadingListener(this);
        frag.setPageSelectionListener(this);
        frag.setShortlistListener(this);
        frag.setPosition(0);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_container, frag, "FRAGMENT_CARD_IMAGE_TAG").commit();
      }
    }
  }

  @Override
  public void onGridItemClicked(int position, long categoryId, String gridTitle)
  {
    this.pagePosition = position;
    // Grid positions start at 0 and the counter at 1, so clicking position 0 of 12 shows "1 of
    // 12".
    topNav.setMovieCount(this.pagePosition + 1, this.pageCount);

    MoviePagerFragment cardFragment = (MoviePagerFragment)getSupportFragmentManager().findFragmentByTag("FRAGMENT_CARD_IMAGE_TAG");

    // item clicked moves from grid view to pager view but if already in pager don't add again to stack
    if (cardFragment == null)
    {
      if (searchMode != -1 && searchTerm != null)
      {
        String genreTitle = categoryAdapter.getTitle(0);
        String certTitle = topNav.getCurrentCertificate();
        FragmentTransaction tx;

        switch (searchMode)
        {
          // Searches in modes 1 and 4 open nothing from a grid click.
          case 1:
          case 4:
            break;
          case 2:
          case 3:
            // if its a search query use the half pager
            MoviePagerFragment frag = MoviePagerFragment.newInstanceBySearch(searchTerm, searchMode, genreTitle, certTitle);
            frag.setLoadingListener(this);
            frag.setPageSelectionListener(this);
            frag.setShortlistListener(this);
            frag.setPosition(pagePosition);

            tx = getSupportFragmentManager().beginTransaction();
            tx.addToBackStack("FRAGMENT_CARD_IMAGE_TAG")
                .replace(R.id.fragment_container, frag, "FRAGMENT_CARD_IMAGE_TAG").commit();

            break;
          default:
            // nothing
        }
      }
      else
      {
        // a category item was clicked
        int pageLoadPosition = getSupportActionBar().getSelectedNavigationIndex();
        long categoryPosition = movieAdapter.getItemId(pageLoadPosition);
        String categoryTitle = movieAdapter.getTitle(pageLoadPosition);
        String topNavGenre = topNav.getSelectedGenre().getName();
        String topNavCert = topNav.getCurrentCertificate();
        // set card title in nav header
        StringBuilder title = new StringBuilder(topNavGenre);
        if (!"all".equalsIgnoreCase(topNavCert))
        {
          title.append(", cert " + topNavCert);
        }
        topNav.setSubtitle(title.toString(), false);
        MoviePagerFragment frag = MoviePagerFragment.newInstanceByCategory(categoryPosition, categoryTitle, topNavGenre, topNavCert);
        frag.setLoadingListener(this);
        frag.setPageSelectionListener(this);
        frag.setShortlistListener(this);
        frag.setPosition(pagePosition);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_container, frag, "FRAGMENT_CARD_IMAGE_TAG").addToBackStack("FRAGMENT_CARD_IMAGE_TAG")
            .commit();

        // Cleared before the callbacks are rebound, so the selection call that follows only
        // re-arms the flag and does not broadcast a category change or reset the filters.
        categoryChangePending = false;
        getSupportActionBar().setListNavigationCallbacks(movieAdapter, this);
        getSupportActionBar().setSelectedNavigationItem(pageLoadPosition);
      }

      if (gridTitle != null)
      {
        this.getAppComponent().trackMovieCard(gridTitle, ModuleType.GUIDE, ModuleType.MOVIE_CARD);
      }
    }
  }

  @Override
  public void onChannelSelected(int channelId, String channelName)
  {
    ChannelDayListingFragment dayListingFragment = ChannelDayListingFragment.newInstance();
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, dayListingFragment, "FRAGMENT_CHANNEL_LISTING_TAG")
        .addToBackStack("FRAGMENT_CHANNEL_LISTING_TAG")
        .commit();

    getAppComponent().trackChannelListing(channelName);
  }

  /**
   * A shortlist change from the grid opens the full card detail screen with the guide as origin.
   */
  @Override
  public void onShortlistChanged(long id, String categoryTitle, String certFilterTitle)
  {
    openCardDetail(id, categoryTitle, certFilterTitle, ModuleType.GUIDE);
  }

  /**
   * TV guide events and channel listing events (`onEventSelected2`) share `showEventDetail`; only
   * the origin module differs.
   */
  @Override
  public void onEventSelected(EventDetailItem eventDetail)
  {
    showEventDetail(eventDetail, ModuleType.TV_GUIDE);
    getAppComponent().trackMovieCard(eventDetail.title, ModuleType.TV_GUIDE, ModuleType.MOVIE_CARD);
  }

  @Override
  public boolean onNavigationItemSelected(int itemPosition, long itemId)
  {
    // The category-changed broadcast carries the id and title of the new item and is limited to
    // this package. The filter resets make the new category start with no genre or certificate
    // filter.
    if (categoryChangePending)
    {
      /* Notify fragments */
      Intent intent = new Intent("com.welravel.skymovies.ACTION_CATEGORY_CHANGED");
      intent.putExtra("com.welravel.skymovies.EXTRA_CATEGORY_ID", movieAdapter.getItemId(itemPosition));
      intent.putExtra("com.welravel.skymovies.EXTRA_CATEGORY_NAME", movieAdapter.getTitle(itemPosition));
      intent.setPackage(getPackageName());
      sendBroadcast(intent);

      topNav.resetGenreSelection();
      topNav.resetCertificateFilter();
      topNav.collapseCertificateFilter();
    }
    categoryChangePending = true;

    return true; // allow item selection to continue.
  }

  /**
   * The channel number fills the position slot and the event id the channel id slot of
   * `startChannelStream`.
   */
  @Override
  public void onProgrammeChanged(int channelId, String nowShowingEventId)
  {
    startChannelStream(channelId, nowShowingEventId, ModuleType.NOW_NEXT);
  }

  @Override
  public void onEventLongPressed(EventDetailItem eventDetail)
  {
    // `Integer.parseInt` throws `NumberFormatException` if the event's channel id is not a decimal
    // number.
    int channelNum = Integer.parseInt(eventDetail.channelId);
    startChannelStream(channelNum, eventDetail.serviceKey, ModuleType.TV_GUIDE);
  }

  @Override
  public void onNowNextClicked()
  {
    Fragment tvGuideFrag = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TV_GUIDE_TAG");
    if (tvGuideFrag != null)
    {
      // remove the TV guide so the pop below moves from now next back to the grid view
      getSupportFragmentManager().beginTransaction().remove(tvGuideFrag).commit();
    }
    // A grid opened from the category list has no now next below it: now next is shown instead.
    if (!getSupportFragmentManager().popBackStackImmediate())
    {
      showNowNext(false);
    }
  }

  /**
   * `onResumed`, `onGuideReady` and `onResumeRefresh` all run the pending action and then clear
   * the suppression request.
   */
  @Override
  public void onResumed()
  {
    resumePendingAction();

    setPendingSuppressionCheck(false);
  }

  @Override
  public void onEventSelected2(EventDetailItem eventDetail)
  {
    showEventDetail(eventDetail, ModuleType.CHANNEL_LISTING);
    getAppComponent().trackMovieCard(eventDetail.title, ModuleType.CHANNEL_LISTING, ModuleType.MOVIE_CARD);
  }

  @Override
  public void onGuideReady()
  {
    resumePendingAction();

    setPendingSuppressionCheck(false);
  }

  @Override
  public void onGridClick()
  {
    showTvGuide(true);
  }

  @Override
  public void onLoadStarted()
  {
  }

  @Override
  public void onResumeRefresh()
  {
    resumePendingAction();

    setPendingSuppressionCheck(false);
  }

  /**
   * Returns true when the suppression dialog is shown, or when the refreshed adapter moved the
   * selected category to a new position. With no valid selection the item id stays -1, and the
   * refresh happens without any reselection.
   */
  public boolean applySuppressionCheck()
  {
    boolean pinDialogDisplayed = false;

    long itemId = -1;
    int itemPosition = getSupportActionBar().getSelectedNavigationIndex();

    if (movieAdapter.getCount() > itemPosition && itemPosition >= 0)
    {
      itemId = movieAdapter.getItemId(itemPosition);
    }

    StreamingApplication streamingApplication = SkyApplication.getInstance();
    SecureStorage contentSuppressionSecureStorage = new SecureStorage(streamingApplication);
    SearchDao contentSuppressionSearchDao = new SearchDao(streamingApplication);
    CategoryDao contentSuppressionCategoryDao = new CategoryDao(streamingApplication);
    ContentSuppressionManager contentSuppressionManager = new ContentSuppressionManager(
        contentSuppressionSecureStorage, contentSuppressionSearchDao, contentSuppressionCategoryDao);

    ContentSuppressionConfig contentSuppressionConfig = contentSuppressionManager.getConfig();

    if (contentSuppressionManager.isItemSuppressed(itemId))
    {
      ((SkyApplication)this.getApplicationContext()).logEvent("warn", contentSuppressionConfig.getDialogMessage());
      // Not cancelable, so the user must pick Help or OK; OK goes to `RetryClickListener`.
      new AlertDialog.Builder(this)
          .setTitle(contentSuppressionConfig.getDialogTitle())
          .setMessage(contentSuppressionConfig.getDialogMessage())
          .setCancelable(false)
          .setPositiveButton(R.string.help, new HelpClickListener(this))
          .setNegativeButton(android.R.string.ok,
              new RetryClickListener(this)).show();
      pinDialogDisplayed = true;
    }
    else
    {
      this.refreshMovieAdapter();

      if (itemId >= 0)
      {
        // For example, if id 42 sat at index 3 and is at index 2 after the refresh, index 2 is
        // selected and true is returned; if id 42 is gone, index 0 is selected.
        int newCategoryPosition = movieAdapter.getPositionForId(itemId);
        if (newCategoryPosition < 0)
        {
          newCategoryPosition = 0;
        }
        pinDialogDisplayed = (newCategoryPosition != itemPosition);
        if (pinDialogDisplayed)
        {
          getSupportActionBar().setSelectedNavigationItem(newCategoryPosition);
        }
      }
    }

    return pinDialogDisplayed;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 69 from the card detail opened with 1002 reloads the pager; the tag lookup
    // is cast to `MoviePagerFragment`.
    if (requestCode == 1002 && resultCode == 69)
    {
      // reload the movies of the image pager
      Fragment imagePagerFragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_CARD_IMAGE_TAG");
      if (imagePagerFragment != null)
      {
        MoviePagerFragment moviePager = (MoviePagerFragment)imagePagerFragment;
        moviePager.loadMovies();
      }
    }
  }

  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Uses a 32-bit RGBA window format for this activity's window.
    getWindow().setFormat(PixelFormat.RGBA_8888);
  }

  @Override
  public void onBackPressed()
  {
    // `handleBack` returns false when it consumed the press by collapsing the certificate filter,
    // so the default back is skipped.
    boolean handled = handleBack();
    if (handled)
    {
      super.onBackPressed();
    }
  }

  /**
   * The up arrow shows while any back stack entry exists; pressing it goes to `clearBackStack`
   * through `onOptionsItemSelected`. The title stays hidden either way.
   */
  @Override
  public void onBackStackChanged()
  {
    int stackcount = getSupportFragmentManager().getBackStackEntryCount();
    if (stackcount > 0)
    {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    else
    {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TV_GUIDE_TAG");
    // A visible TV guide is removed and a new one is added for the new configuration, without a
    // back stack entry.
    if (fragment != null && fragment.isAdded() && fragment.isVisible())
    {
      FragmentTransaction fragTran = this.getSupportFragmentManager().beginTransaction().remove(fragment);
      fragTran.commitAllowingStateLoss();

      this.showTvGuide(false);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "onCreate");

    // The force-update and close paths finish before any adapter, layout or `topNav` is set up, so
    // `created` stays false.
    if (handleForceUpdate(getIntent()))
    {
      finish();
    }
    else
    {
      created = true;
      movieAdapter = new MovieCursorAdapter(this);
      categoryAdapter = new CategoryCursorAdapter(this);
      // Restored back stack entries under every screen tag are dropped, so the screen is rebuilt
      // from the intent and `categoryId`.
      if (savedInstanceState != null)
      {
        // clear restored back stack entries
        this.getSupportFragmentManager().popBackStack("FRAGMENT_MOVIE_CARD_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_MOVIE_GRID_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_CHANNEL_LISTING_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_CARD_IMAGE_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_TV_GUIDE_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_NOW_NEXT_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
      }
      // Fields are reset on every create; only `categoryId` survives through the saved state.
      pagePosition = 1;
      searchTerm = null;
      searchMode = -1;

      setContentView(R.layout.activity_movie);
      setupActionBar();
      topNav.setGenreAdapter(categoryAdapter);

      // if this is a direct navigation, stash the search terms
      Intent intent = getIntent();
      if ("android.intent.action.VIEW".equals(intent.getAction()))
      {
        Uri data = Uri.parse(intent.getDataString());
        // The keyword stands right before the term: the host of ...://actor/<name>, or the first path
        // segment of ...://movies/actor/<name>. Any other VIEW URI leaves searchMode at -1 and
        // searchTerm null.
        String keyword = data.getPathSegments().size() > 1 ? data.getPathSegments().get(0) : data.getHost();
        if ("director".equals(keyword))
          searchMode = 3;
        else if ("actor".equals(keyword))
          searchMode = 2;
        else if ("movies".equals(keyword))
          searchMode = 1;
        else if ("movie".equals(keyword))
          searchMode = 4;
        else
          searchMode = -1;

        if (searchMode != -1)
        {
          searchTerm = data.getLastPathSegment();
        }
      }

      // if the activity has been restored from saved instance
      if (savedInstanceState != null)
      {
        Log.d(TAG, "savedState not null");
        this.getSupportFragmentManager().popBackStack("FRAGMENT_MOVIE_CARD_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_MOVIE_GRID_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_CHANNEL_LISTING_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_CARD_IMAGE_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_TV_GUIDE_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        this.getSupportFragmentManager().popBackStack("FRAGMENT_NOW_NEXT_TAG", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // 2000 is the category id that showTvGuideTab assigns. A saved TV guide tab swaps in a TV
        // guide intent, so MovieSearchTask reopens the guide instead of the incoming intent's
        // target.
        if (savedInstanceState.getLong("state_category") == 2000L)
        {
          // restore the tv guide tab
          categoryId = savedInstanceState.getLong("state_category");
          intent = new Intent("com.futureplatforms.sky.movies.ACTION_TV_GUIDE");
        }
      }

      // judge where we're going and initialise the current screen accordingly
      if (searchMode != -1 && searchTerm != null)
      {
        new MovieLoadTask(this).execute();
      }
      else
      {
        loadTask = new MovieSearchTask(this, intent);
        loadTask.execute();
      }

      if (isFirstRun())
      {
        showPushDialog();
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.main_menu, menu);
    return true;
  }

  @Override
  protected void onDestroy()
  {
    Log.d(TAG, "onDestroy");
    if (loadTask != null)
    {
      // `cancel(true)` also interrupts the task's thread if it is running.
      loadTask.cancel(true);
    }
    // Setting null cursors detaches the adapters from their data as the activity goes away.
    if (movieAdapter != null)
    {
      movieAdapter.setCursor(null);
    }
    if (categoryAdapter != null)
    {
      categoryAdapter.setCursor(null);
    }
    MovieGridFragment gridFragment = (MovieGridFragment)this.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MOVIE_GRID_TAG");
    MoviePagerFragment pagerFragment = (MoviePagerFragment)this.getSupportFragmentManager().findFragmentByTag("FRAGMENT_CARD_IMAGE_TAG");

    if (gridFragment != null)
    {
      // Listeners are cleared before removal so the grid and pager stop calling back into this
      // destroyed activity; `commitAllowingStateLoss` is used because state may already be saved.
      gridFragment.setGridListener((GridLoadCallback)null);

      FragmentTransaction tx = this.getSupportFragmentManager().beginTransaction();
      tx.remove(gridFragment);
      tx.commitAllowingStateLoss();
    }

    if (pagerFragment != null)
    {
      pagerFragment.setLoadingListener(null);
      pagerFragment.setPageSelectionListener(null);
      pagerFragment.setShortlistListener(null);

      FragmentTransaction tx = this.getSupportFragmentManager().beginTransaction();
      tx.remove(pagerFragment);
      tx.commitAllowingStateLoss();
    }
    created = false;
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    // A running instance gets intents here because the factories use SINGLE_TOP. A deep link
    // finishes this instance and starts the same intent again, so `onCreate` runs its routing from
    // scratch.
    super.onNewIntent(intent);
    if (handleForceUpdate(intent))
    {
      finish();
    }
    else if (intent.getBooleanExtra("deep_link", false))
    {
      finish();
      startActivity(intent);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean ret = true;
    switch (item.getItemId())
    {
      case R.id.menu_search:
        // Search opens in its own activity; CLEAR_TOP with SINGLE_TOP reuses a `SearchActivity`
        // already on the task stack.
        Intent searchIntent = new Intent(this, SearchActivity.class);
        searchIntent.setPackage(getPackageName());
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(searchIntent);
        break;

      // Home (the up arrow) clears the back stack and reports the item as not handled.
      case android.R.id.home:
        clearBackStack();
        ret = false;
        break;

      default:
        ret = super.onOptionsItemSelected(item);
        break;
    }
    return ret;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    Log.d(TAG, "onPause");
    // Pairs with the registration in `onResume`; both always run, so the receiver is never
    // registered twice.
    unregisterReceiver(receiver);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // The "more apps" item is hidden when no installed app can open the store link.
    menu.findItem(R.id.menu_more_apps).setVisible(!isMoreAppsHidden());

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    Log.d(TAG, "onResume");

    // In search mode the list navigation gives way to a custom "SEARCH" title. Modes 2 and 3 show
    // the term as subtitle, while modes 1 and 4 show an empty subtitle with a counter of 1 of 1.
    if (searchMode != -1)
    {
      ActionBar bar = getSupportActionBar();
      // set the title
      bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      getTitleView().setText(getString(R.string.menu_search).toUpperCase(Locale.ENGLISH));
      getSupportActionBar().setCustomView(getTitleView());
      bar.setDisplayShowTitleEnabled(false);
      bar.setDisplayShowCustomEnabled(true);

      Bundle args = new Bundle();
      args.putInt("com.welravel.skymovies.fragment.MovieListHandlerFragment.ARG_SEARCH_TYPE", searchMode);
      args.putString("com.welravel.skymovies.fragments.CardImageFragment.ARG_SEARCH_TERM", searchTerm);

      if (searchMode != 1
          && searchMode != 4)
      {
        topNav.showSubtitle(searchTerm);
      }
      else
      {
        topNav.setSubtitle("", false);
        topNav.setMovieCount(1, 1);
      }
    }

    IntentFilter filter = new IntentFilter();
    // listen to search launch events, as well as category and genre change event broadcasts.
    filter.addAction("com.welravel.skymovies.utils.topnav.ACTION_SEARCH");
    filter.addAction("com.welravel.skymovies.ACTION_CATEGORY_CHANGED");
    filter.addAction("com.welravel.skymovies.ACTION_GENRE_CHANGED");
    registerReceiver(this.receiver, filter);

    // The suppression check runs only for the TV guide tab (category 2000) and only while a check
    // is pending.
    if (pendingSuppressionCheck && categoryId == 2000L)
    {
      this.applySuppressionCheck();
    }
    // SPS initialisation runs after the receiver is registered, and only until it has succeeded
    // once.
    if (!spsLoaded)
    {
      initSps();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle state)
  {
    super.onSaveInstanceState(state);

    // Only the value 2000 is acted on when `onCreate` restores this state.
    state.putLong("state_category", categoryId);
  }

  protected void resetNavigation()
  {
    int firstItem = 0;
    // Selecting position 0 calls `onNavigationItemSelected`, which broadcasts a category change
    // once the flag is armed.
    getSupportActionBar().setSelectedNavigationItem(firstItem); // triggers the navigation item callback
  }

  /**
   * Null until `setupActionBar` runs in `onCreate`.
   */
  public GenreFilterBar getTopNav()
  {
    return topNav;
  }

  public static void setRefreshPending(boolean pending)
  {
    refreshPending = pending;
  }

  public static boolean isRefreshPending()
  {
    return refreshPending;
  }

  /**
   * True while the movie grid is hidden behind the TV guide (showNowNext hides it) or absent.
   */
  public boolean isGridHidden()
  {
    Fragment gridFrag = getSupportFragmentManager().findFragmentByTag("FRAGMENT_MOVIE_GRID_TAG");
    // A grid that was never added counts as hidden too.
    return gridFrag == null || gridFrag.isHidden();
  }

  /**
   * "More apps" opens the store's publisher page; it is hidden when no app can open that link.
   */
  boolean isMoreAppsHidden()
  {
    Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher"));
    // `resolveActivity` returns null when no installed activity handles the store scheme.
    return storeIntent.resolveActivity(getPackageManager()) == null;
  }
}
