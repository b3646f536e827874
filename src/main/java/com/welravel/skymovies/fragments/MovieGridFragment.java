package com.welravel.skymovies.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravel.skymovies.R;
import com.welravel.skymovies.BaseFragment;
import com.welravel.skymovies.activities.MovieActivity;
import com.welravel.skymovies.adapters.MovieGridAdapter;
import com.welravel.skymovies.adapters.MovieGridItem;
import com.welravel.skymovies.utils.topnav.GenreFilterBar;
import com.welravel.skymovies.views.ItemClickListener;
import com.welravel.skymovies.views.ScrollableGridView;
import com.welravel.skymovies.views.asyncimgview.AsyncImageView;

public class MovieGridFragment extends BaseFragment implements GridFragmentMarker, ItemClickListener {
    /**
     * Shared by every instance and passed to the adapter on each load. MovieGridLoadTask resets it
     * to false after each load completes.
     */
    static boolean forceReload = false;
    /**
     * Category ID to retrieve movies for
     */
    long categoryId = -1;
    /**
     * Category name - used for display
     */
    String category;
    /**
     * genre ID used to filter movies
     */
    String genre;
    /**
     * Search term used to find movies
     */
    String searchTerm;
    /**
     * Age certificate
     */
    String certificate;
    /**
     * Search mode (title or starring)
     */
    int searchMode = -1;
    /**
     * Movie gallery set into listview on movie page
     */
    ScrollableGridView gridGallery;
    /**
     * To adapt movies from cursor into views to show on gallery
     */
    MovieGridAdapter adapter;
    /**
     * Cursor for movie entries
     */
    Cursor cursor;
    /**
     * At most one load runs at a time. loadMovies cancels the previous task before starting
     * another.
     */
    private MovieGridLoadTask loadTask;
    /**
     * Fired when movie clicked on in the grid view
     */
    private GridItemCallback itemClickListener;
    /**
     * Empty view if category contains no movies
     */
    private View emptyContainer;
    /**
     * Descriptive text for empty category
     */
    private TextView emptyMessage;
    /**
     * Callback fired by grid fragment
     */
    GridLoadCallback gridListener;
    private Context appContext;
    /**
     * Set when the category id changes. onPause clears it, and onResume forces a reload when it is
     * false.
     */
    boolean needsReload = false;
    /**
     * Listener to refresh grid when genre changed
     */
    private BroadcastReceiver genreReceiver = new GenreChangeReceiver(MovieGridFragment.this);
    /**
     * Listener to refresh grid when category changed
     */
    private BroadcastReceiver categoryReceiver = new CategoryChangeReceiver(MovieGridFragment.this);
    /**
     * Listener to refresh grid when shortlist changed
     */
    private BroadcastReceiver shortlistReceiver = new ShortlistChangeReceiver(MovieGridFragment.this);

    /**
     * searchMode stays -1, so the load task queries by categoryId.
     */
    public static MovieGridFragment newInstanceForCategory(long categoryId, String category, String genreId, String certificate) {
        MovieGridFragment instance = new MovieGridFragment();
        instance.categoryId = categoryId;
        instance.category = category;
        instance.genre = genreId;
        instance.certificate = certificate;
        return instance;
    }

    /**
     * categoryId stays -1. Only search modes 2 and 3 produce a cursor in the load task.
     */
    public static MovieGridFragment newInstanceForSearch(String searchTerm, int searchMode, String genreId, String certificate) {
        MovieGridFragment instance = new MovieGridFragment();
        instance.searchTerm = searchTerm;
        instance.searchMode = searchMode;
        instance.genre = genreId;
        instance.certificate = certificate;
        return instance;
    }

    /**
     * Primary constructor. Make sure to use one of the newInstance methods to create an instance with category,
     * genre and search params
     */
    public MovieGridFragment() {
        super();
    }

    /**
     * Load views after inflation
     *
     * @param view
     */
    private void bindViews(View view) {
        gridGallery = (ScrollableGridView) view.findViewById(R.id.movie_grid_fragment_gallery);
        emptyContainer = view.findViewById(R.id.movie_grid_empty_category_container);
        emptyMessage = (TextView) view.findViewById(R.id.movie_grid_empty_category_msg);
    }

    /**
     * Sets the shared force reload flag used by the next load
     *
     * @param isForceReload Whether the next load forces a reload
     */
    public static void setForceReload(boolean isForceReload) {
        forceReload = isForceReload;
    }

    /**
     * Configure grid populated with movies
     */
    private void setupGrid() {
        emptyContainer.setVisibility(View.INVISIBLE);
        gridGallery.setAdapter(adapter);
        gridGallery.setOnItemClickListener(this);
    }

    /**
     * Execute query on background thread
     */
    final void loadMovies() {
        Log.i("MovieGridFragment", "Loading movies");
        // Cancelling first keeps an older task from overwriting the newer result.
        if (null != loadTask) {
            loadTask.cancel(true);
            loadTask = null;
        }
        FragmentActivity activity = getActivity();
        // When detached from an activity, nothing is loaded.
        if (activity != null) {
            loadTask = new MovieGridLoadTask(this, activity);
            loadTask.execute();
        }
    }

    /**
     * Updates the view at the specified position in the grid with the given view
     *
     * @param position position
     * @param view     view to be placed at position
     */
    public void refreshItem(int position, View view) {
        adapter.setSelectedItem(position, view);
    }

    /**
     * Only flags a reload; the next onResume or load picks it up.
     */
    public void setCategoryId(long catId) {
        if (catId != categoryId) {
            categoryId = catId;
            needsReload = true;
        }
    }

    /**
     * Puts this grid in the activity's fragment container, reporting its loads to the activity.
     */
    public void show(MovieActivity activity) {
        setGridListener(activity);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, this, "FRAGMENT_MOVIE_GRID_TAG").commit();
    }

    /**
     * Set the listener that needs to be notified when the list is loading
     */
    public void setGridListener(GridLoadCallback callback) {
        gridListener = callback;
    }

    /**
     * @see com.welravel.skymovies.views.ItemClickListener#onItemClick(ScrollableGridView, View, int, long)
     */
    @Override
    public void onItemClick(ScrollableGridView parent, View view, int position, long id) {
        // The selection is updated before notifying, so the adapter's selected index matches the
        // clicked position.
        refreshItem(position, view);
        if (itemClickListener != null) {
            // Each grid cell's tag must be a MovieGridItem.
            MovieGridItem item = (MovieGridItem) view.getTag();
            itemClickListener.onGridItemClicked(position, id, item.getCategoryName());
        }
    }

    /**
     * Sets genre ID filter used to filter movie grid
     */
    public void setGenre(final String genreId) {
        // genreId must not be null. The grid reloads even when the genre is unchanged.
        if (!genreId.equals(genre)) {
            genre = genreId;
        }

        if (!isDetached()) {
            forceReload = false;
            loadMovies();
        } else {
            // While detached, the reload is deferred to onResume through the activity's
            // refresh-pending flag.
            MovieActivity.setRefreshPending(true);
        }
    }

    /**
     * Sets certificate filter used to filter movie grid
     */
    public void setCertificate(final String rating) {
        // rating must not be null. The grid reloads even when the value is unchanged.
        if (!rating.equals(certificate)) {
            certificate = rating;
        }
        if (!isDetached()) {
            forceReload = false;
            loadMovies();
        } else {
            MovieActivity.setRefreshPending(true);
        }
    }

    @Override
    public boolean supportsRemoteRecord() {
        return true;
    }

    /**
     * Updates the empty message to reflect the type of category,
     * e.g., Shortlist or on-demand
     */
    public void updateEmptyState() {
        if (adapter.getCount() == 0) {
            // Category 1000 shows the shortlist empty message. Every other category has its name
            // (or, for a search grid, the search term) formatted into the generic message.
            if (categoryId == 1000L) {
                emptyMessage.setText(getResources().getString(R.string.empty_shortlist_msg_string));
            } else {
                emptyMessage.setText(String.format(getResources().getString(R.string.empty_category_msg_string),
                        category != null ? category : (searchTerm != null ? searchTerm : "")));
            }
            emptyContainer.setVisibility(View.VISIBLE);
            gridGallery.setVisibility(View.GONE);
        } else {
            emptyContainer.setVisibility(View.GONE);
            gridGallery.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement GridItemCallback, or this cast throws
        // ClassCastException.
        itemClickListener = (GridItemCallback) getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces the adapter to rebuild with the row count for the new configuration. appContext
        // must already be set in onCreate.
        forceReload = true;
        gridGallery.setNoOfRows(appContext.getResources().getInteger(R.integer.movie_grid_no_of_rows));
        //clear the old views
        gridGallery.removeAllViews();
        // Readjust grid views.
        new Handler().postDelayed(new ReloadRunnable(this), 300);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields survive configuration changes. The bundle keys below must match
        // onSaveInstanceState.
        setRetainInstance(true);
        if (null != savedInstanceState) {
            categoryId = savedInstanceState.getLong("mCategoryId", -1);
            category = savedInstanceState.getString("mCategory");
            genre = savedInstanceState.getString("mGenre");
            searchTerm = savedInstanceState.getString("mSearchTerm");
            certificate = savedInstanceState.getString("mCertificate");
            searchMode = savedInstanceState.getInt("mSearchMode", -1);
        }

        // The adapter holds the application context rather than the activity.
        appContext = getActivity().getApplicationContext();
        adapter = new MovieGridAdapter(appContext);
        forceReload = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_grid, container, false);
        bindViews(view);
        setupGrid();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes the next onResume force a reload unless setCategoryId flags one in
        // between.
        needsReload = false;
        gridGallery.recycleBothEdges();

        // The host activity must be a MovieActivity.
        GenreFilterBar filterBar = ((MovieActivity) getActivity()).getTopNav();
        if (filterBar.isBarHidden()) {
            filterBar.collapseCertificateFilter();
        }
        getActivity().unregisterReceiver(genreReceiver);
        getActivity().unregisterReceiver(categoryReceiver);
        getActivity().unregisterReceiver(shortlistReceiver);
        AsyncImageView.resetExecutor();
        // The cursor is closed and the task cancelled so nothing binds to the grid while paused.
        if (null != cursor) {
            cursor.close();
            cursor = null;
        }
        if (null != loadTask) {
            loadTask.cancel(true);
            loadTask = null;
        }
        adapter.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending refresh loads only while the grid is visible. The previous selection is
        // restored only when its index is above 0.
        if (MovieActivity.isRefreshPending()) {
            MovieActivity mActivity = ((MovieActivity) getActivity());
            if (mActivity != null) {
                if (!mActivity.isGridHidden()) {
                    loadMovies();
                } else {
                    gridGallery.setVisibility(View.GONE);
                }
            }
            int index = adapter.getSelectedIndex();
            if (index > 0) {
                gridGallery.scrollToPosition(index);
            }
        } else {
            // Without a pending refresh, the grid always reloads. The reload is forced unless a
            // category change already asked for one.
            if (!needsReload) {
                forceReload = true;
            }
            loadMovies();
        }

        IntentFilter genreIntentFilter = new IntentFilter();
        genreIntentFilter.addAction("com.welravel.skymovies.ACTION_GENRE_CHANGED");
        getActivity().registerReceiver(genreReceiver, genreIntentFilter);

        IntentFilter categoryFilter = new IntentFilter();
        categoryFilter.addAction("com.welravel.skymovies.ACTION_CATEGORY_CHANGED");
        categoryFilter.addAction("com.welravel.skymovies.ACTION_CERTIFICATE_CHANGED");
        getActivity().registerReceiver(categoryReceiver, categoryFilter);

        IntentFilter shortlistIntentFilter = new IntentFilter();
        shortlistIntentFilter.addAction("com.welravel.skymovies.ACTION_SHORTLIST_UPDATED");
        getActivity().registerReceiver(shortlistReceiver, shortlistIntentFilter);
    }

    /**
     * Save category, filter and search state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("mCategoryId", categoryId);
        outState.putString("mCategory", category);
        outState.putString("mGenre", genre);
        outState.putString("mSearchTerm", searchTerm);
        outState.putString("mCertificate", certificate);
        outState.putInt("mSearchMode", searchMode);
    }
}
