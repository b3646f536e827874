/*
 * Keeps the pager fragment and the grid in step when a page is selected. It refreshes the grid
 * item and stores the new position. If the cursor is gone it reloads everything; otherwise it
 * reads the selected movie and reports its id to the page selection listener.
 */
package com.welravel.skymovies.fragments;

import android.support.v4.view.ViewPager;

class MoviePageChangeListener implements ViewPager.OnPageChangeListener {
    private final MoviePagerFragment fragment;

    MoviePageChangeListener(MoviePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A grid fragment must be registered under this tag, because the result is used without a
        // null check.
        MovieGridFragment gridFragment = (MovieGridFragment) fragment.getActivity().getSupportFragmentManager().findFragmentByTag("FRAGMENT_MOVIE_GRID_TAG");
        gridFragment.refreshItem(position, null);
        fragment.position = position;
        if (fragment.movies == null || fragment.movies.isClosed()) {
            // Resetting the id to -1 makes the reload keep the stored position instead of
            // searching for a movie.
            fragment.currentMovieId = -1;
            fragment.loadMovies();
        } else {

            fragment.loadCurrentMovie();
            if (fragment.pageSelectionListener != null) {
                // loadCurrentMovie has just set currentMovieId to this page's id.
                fragment.pageSelectionListener.onGridItemClicked(position, fragment.currentMovieId, null);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
