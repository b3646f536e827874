/*
 * Reacts to three broadcast actions on behalf of a movie activity by changing its fields, top
 * navigation and fragment back stack. A category change marks a refresh pending and reports the
 * search when the id differs from the stored one. Id 2000 then shows the TV guide; other ids reset
 * the filters, pop the card, guide and channel screens, and update or rebuild the movie grid. The
 * new id is stored last so every comparison sees the old value. A genre change marks a refresh and
 * clears the subtitle, and a search action opens the search screen.
 */
package com.welravel.skymovies.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welravel.skymovies.R;
import com.welravel.skymovies.analytics.GuideType;
import com.welravel.skymovies.fragments.MovieGridFragment;

class MovieActivityReceiver extends BroadcastReceiver {
    final MovieActivity activity;

    MovieActivityReceiver(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions not listed match no case and are ignored.
        switch (intent.getAction()) {
            case "com.welravel.skymovies.ACTION_CATEGORY_CHANGED":
                // A missing id extra defaults to 0, which is not 2000 and so takes the non-guide
                // path.
                long categoryId = intent.getLongExtra("com.welravel.skymovies.EXTRA_CATEGORY_ID", 0);
                String categoryName = intent.getStringExtra("com.welravel.skymovies.EXTRA_CATEGORY_NAME");

                MovieActivity.setRefreshPending(true);

                // Only report the category change if it's actually changed
                if (categoryId != activity.categoryId) {
                    // Id 2000 is reported as the TV guide; any other id, for example 5, as the
                    // plain guide.
                    GuideType parameter = categoryId == 2000 ? GuideType.TVGUIDE : GuideType.GUIDE;
                    activity.getAppComponent().trackSearch(categoryName, parameter);
                }

                if (categoryId == 2000) {
                    if (categoryId != activity.categoryId) {
                        // Flag 1 pops the named card image entry as well as everything above it.
                        activity.getSupportFragmentManager().popBackStack("FRAGMENT_CARD_IMAGE_TAG", 1);
                        activity.showTvGuide(false);
                        activity.categoryId = categoryId;
                    }
                } else if (categoryId != activity.categoryId) {
                    // For module types 1 and 4 the search term is emptied before setMovieCount(1, 1).
                    // Otherwise the activity's search term is kept if it has one.
                    if (activity.searchMode == 1 || activity.searchMode == 4) {
                        activity.topNav.setSubtitle("", false);
                        activity.topNav.setMovieCount(1, 1);
                    } else  if (activity.searchTerm != null) {
                        activity.topNav.setSubtitle(activity.searchTerm, false);
                    } else {
                        // Clear the search term from the filter
                        activity.topNav.showSubtitle((String) null);
                    }
                    activity.topNav.resetCertificateFilter();
                    activity.topNav.resetGenreSelection();

                    // All three pops use flag 1, so the card, TV guide and channel listing entries
                    // are removed along with anything above them, leaving the grid screen shown.
                    activity.getSupportFragmentManager().popBackStack("FRAGMENT_CARD_IMAGE_TAG", 1);
                    activity.getSupportFragmentManager().popBackStack("FRAGMENT_TV_GUIDE_TAG", 1);
                    activity.getSupportFragmentManager().popBackStack("FRAGMENT_CHANNEL_LISTING_TAG", 1);

                    // Re-create the grid if it doesn't exist, otherwise update it
                    MovieGridFragment grid = (MovieGridFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MOVIE_GRID_TAG");
                    // A missing grid is rebuilt after resetGenreSelection(). An existing grid is
                    // updated in place, with no fragment transaction.
                    if (grid == null) {
                        activity.topNav.resetGenreSelection();

                        grid = activity.createMovieGrid();
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, grid, "FRAGMENT_MOVIE_GRID_TAG").commit();
                    } else {
                        // getSelectedGenre() must return a genre here, or the getName call throws.
                        grid.setCategoryId(categoryId);
                        grid.setCertificate(activity.topNav.getCurrentCertificate());
                        grid.setGenre(activity.topNav.getSelectedGenre().getName());
                    }
                }

                // Stored after the branches so the comparisons above see the previous id; for 2000
                // this repeats the store made in the guide branch.
                activity.categoryId = categoryId;
                break;

            case "com.welravel.skymovies.ACTION_GENRE_CHANGED":
                MovieActivity.setRefreshPending(true);

                // Clear the search term from the filter
                activity.topNav.showSubtitle((String) null);
                break;

            case "com.welravel.skymovies.utils.topnav.ACTION_SEARCH":
                // CLEAR_TOP with SINGLE_TOP reuses an existing search activity in the task and
                // delivers this intent to it instead of stacking a new copy.
                Intent searchIntent = new Intent(activity, SearchActivity.class);
                searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(searchIntent);
                break;
        }
    }
}
